/*
 * Relays Vungle playback callbacks for one cached ad response to the adapter's repositories, so
 * each listener only ever reports on the response it was built with. Viewing marks the ad status,
 * sends billing, notifies show and tracks START. Ending or failing clears the cached placement
 * record. A click tracks CLICKTRACKING, and a reward is reported only for rewarded placements. The
 * three-argument onAdEnd, onAdStart and creativeId callbacks do nothing.
 */
package vungle.adapter

import app.util.Logger
import app.vast.model.TrackingEvent
import com.vungle.warren.PlayAdCallback
import com.vungle.warren.error.VungleException
import io.privonor.programmatic.api.shared.placement.v1.PlacementType
import sdk.ad.cache.CachedAdResponse
import sdk.error.PrivonorException

class VungleAdEventListener(
    val adapter: VungleRewardedAdapter,
    val adResponse: CachedAdResponse
) : PlayAdCallback {
    override fun creativeId(id: String?) {
    }

    override fun onAdEnd(id: String?, completed: Boolean, isCTAClicked: Boolean) {
    }

    override fun onAdStart(id: String?) {
    }

    /**
     * The placement record keyed by the held response's placementId, type and requestId is cleared
     * before close is notified and CLOSE is tracked.
     */
    override fun onAdEnd(id: String?) {
        Logger.debug("onAdEnd: $id")
        val placementType = adResponse.adResponse.placement.type
        adapter.metadataRepository.clearPlacement(
            placementId = adResponse.placementId,
            type = placementType,
            requestId = adResponse.requestId
        )
        adapter.notifyRepository.notifyClose(placementType)
        adapter.eventTrackingRepository.trackEvent(TrackingEvent("CLOSE"), adResponse.adResponse)
    }

    override fun onAdLeftApplication(id: String?) {
        Logger.debug("VungleInterstitialListener#onAdLeftApplication: $id")
    }

    override fun onAdRewarded(id: String?) {
        Logger.debug("VungleInterstitialListener#onAdRewarded: $id")
        // Interstitial placements also reach this callback but report nothing; a null reward
        // passes a null amount to notifyRewarded.
        if (adResponse.adResponse.placement.type == PlacementType.VIDEO_REWARDED) {
            val reward = adResponse.adResponse.placement.reward
            adapter.notifyRepository.notifyRewarded(reward?.amount)
            adapter.eventTrackingRepository.trackEvent(TrackingEvent("REWARD_DELIVERED"), adResponse.adResponse)
        }
    }

    /**
     * Status is set in metadataRepository before billing and the show notification go out, and
     * START is tracked last, all for the same held response.
     */
    override fun onAdViewed(id: String?) {
        val placementType = adResponse.adResponse.placement.type
        adapter.metadataRepository.setAdStatus(
            placementId = adResponse.placementId,
            requestId = adResponse.requestId,
            type = placementType
        )
        adapter.billingRepository.sendBillingNotify(adResponse.adResponse)
        adapter.notifyRepository.notifyShow(placementType)
        adapter.eventTrackingRepository.trackEvent(TrackingEvent("START"), adResponse.adResponse)
    }

    override fun onAdClick(id: String?) {
        Logger.debug("onAdClick: $id")
        adapter.eventTrackingRepository.trackEvent(TrackingEvent("CLICKTRACKING"), adResponse.adResponse)
    }

    /**
     * Unlike onAdEnd, no tracking event is sent here; the SDK error, which may be null, becomes
     * the cause of the wrapped exception before the placement is cleared.
     */
    override fun onError(id: String?, error: VungleException?) {
        Logger.error("onError", error)
        val placementType = adResponse.adResponse.placement.type
        adapter.notifyRepository.notifyError(PrivonorException("Unable to show Ad", error), placementType)
        adapter.metadataRepository.clearPlacement(
            placementId = adResponse.placementId,
            type = placementType,
            requestId = adResponse.requestId
        )
    }
}
