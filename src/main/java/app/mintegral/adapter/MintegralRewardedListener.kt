/*
 * Receives rewarded video events from the Mintegral SDK for one ad response and forwards them to
 * the adapter's handlers. Success is reported from onLoadSuccess, and onVideoLoadSuccess only
 * logs. A close always runs the shared close handling. The reward is notified and tracked only
 * when the SDK reports a complete view.
 */
package app.mintegral.adapter

import app.util.Logger
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo
import com.mbridge.msdk.out.RewardVideoListener
import io.privonor.programmatic.domain.PrivonorResults
import sdk.ad.cache.CachedAdResponse
import sdk.error.PrivonorException
import app.vast.model.TrackingEvent

class MintegralRewardedListener(
    private val adapter: MintegralAdapter,
    private val cacheableAdResponse: CachedAdResponse
): RewardVideoListener {
    override fun onAdClose(ids: MBridgeIds?, info: RewardInfo?) {
        Logger.debug("MintegralRewardedVideoListener#onAdClose: ")
        // Close handling runs first, so close listeners are notified before the reward notice.
        adapter.handleClose(cacheableAdResponse)
        // The reward is only delivered when the video was watched to the end.
        if (info != null && info.isCompleteView) {
            // The amount comes from the placement's reward and may be null when the placement has
            // none.
            adapter.notifyRepository.notifyRewarded(cacheableAdResponse.adResponse.placement.reward?.amount)
            adapter.eventTrackingRepository.trackEvent(TrackingEvent("REWARD_DELIVERED"), cacheableAdResponse.adResponse)
        }
    }

    override fun onAdShow(ids: MBridgeIds?) {
        Logger.debug("MintegralRewardedVideoListener#onAdShow: ")
        adapter.handleStart(cacheableAdResponse)
    }

    override fun onEndcardShow(ids: MBridgeIds?) {
        Logger.debug("MintegralRewardedVideoListener#onEndcardShow: ")
    }

    /**
     * Caches the response and then reports success to the adapter's current callback.
     */
    override fun onLoadSuccess(ids: MBridgeIds?) {
        adapter.handleLoadSuccess(cacheableAdResponse)
    }

    override fun onShowFail(ids: MBridgeIds?, s: String?) {
        adapter.handleShowFail(s, cacheableAdResponse)
    }

    override fun onVideoAdClicked(ids: MBridgeIds?) {
        adapter.handleClick(cacheableAdResponse)
    }

    override fun onVideoComplete(ids: MBridgeIds?) {
        adapter.handleComplete(cacheableAdResponse)
    }

    override fun onVideoLoadFail(ids: MBridgeIds?, s: String?) {
        // Unlike the interstitial listener, this message leaves out the SDK's text s.
        val exception = PrivonorException("Failed to load Mintegral Rewarded Ad ${cacheableAdResponse.placementId}")
        adapter.callback(PrivonorResults.Fail(exception))
    }

    /**
     * Only logged; success was already reported from onLoadSuccess.
     */
    override fun onVideoLoadSuccess(ids: MBridgeIds?) {
        Logger.debug("MintegralRewardedVideoListener#onVideoLoadSuccess: ")
    }
}
