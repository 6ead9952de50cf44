/*
 * Receives interstitial video events from the Mintegral SDK for one ad response and forwards them
 * to the adapter's handlers. Load success and failure go to the adapter's load callback, while
 * show, click, completion and close events feed billing, notifications and tracking. Some events
 * are only logged.
 */
package app.mintegral.adapter

import app.util.Logger
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo
import io.privonor.programmatic.domain.PrivonorResults
import sdk.ad.cache.CachedAdResponse
import sdk.error.PrivonorException

class MintegralInterstitialListener(
    private val adapter: MintegralAdapter,
    private val cacheableAdResponse: CachedAdResponse
): NewInterstitialListener {
    override fun onAdClicked(ids: MBridgeIds?) {
        Logger.debug("onAdClicked: $ids")
        adapter.handleClick(cacheableAdResponse)
    }

    override fun onAdClose(ids: MBridgeIds?, info: RewardInfo?) {
        adapter.handleClose(cacheableAdResponse)
        Logger.debug("onAdClose: $ids, $info")
    }

    /**
     * Only logged; unlike onAdClose, it does no close handling.
     */
    override fun onAdCloseWithNIReward(ids: MBridgeIds?, info: RewardInfo?) {
        Logger.debug("onAdCloseWithNIReward: $ids, $info")
    }

    override fun onAdShow(ids: MBridgeIds?) {
        Logger.debug("onAdShow: $ids")
        adapter.handleStart(cacheableAdResponse)
    }

    override fun onEndcardShow(ids: MBridgeIds?) {
        Logger.debug("onEndcardShow: $ids")
    }

    /**
     * Only logged; the load is reported as successful later, in onResourceLoadSuccess.
     */
    override fun onLoadCampaignSuccess(ids: MBridgeIds?) {
        Logger.debug("onLoadCampaignSuccess: $ids")
    }

    override fun onResourceLoadFail(ids: MBridgeIds?, s: String?) {
        // The SDK's message s is added to the failure text, and nothing is cached.
        val exception = PrivonorException("Failed to load Mintegral ad ${cacheableAdResponse.placementId}: $s")
        adapter.callback(PrivonorResults.Fail(exception))
    }

    override fun onResourceLoadSuccess(ids: MBridgeIds?) {
        adapter.handleLoadSuccess(cacheableAdResponse)
    }

    override fun onShowFail(ids: MBridgeIds?, s: String?) {
        Logger.debug("onShowFail: $ids, $s")
        adapter.handleShowFail(s, cacheableAdResponse)
    }

    override fun onVideoComplete(ids: MBridgeIds?) {
        Logger.debug("onVideoComplete: $ids")
        adapter.handleComplete(cacheableAdResponse)
    }
}
