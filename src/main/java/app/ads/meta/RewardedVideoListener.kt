/*
 * Relays Audience Network rewarded video events for one cached bid response to the owning
 * MetaAdapter. A successful load caches the response and reports Success, and an error reports
 * Fail, both through adapter.callback. Clicks and closing are handed to trackClick and trackClose.
 * Completing the video triggers the reward notification and tracking events.
 */
package app.ads.meta

import app.util.Logger
import app.vast.model.TrackingEvent
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.RewardedVideoAdListener
import io.privonor.programmatic.domain.PrivonorResults
import sdk.ad.cache.CachedAdResponse
import sdk.error.PrivonorException

class RewardedVideoListener(
    val adapter: MetaAdapter,
    val cacheableAdResponse: CachedAdResponse,
) : RewardedVideoAdListener {
    override fun onAdLoaded(ad: Ad?) {
        adapter.metadataRepository.cacheAdResponse(cacheableAdResponse)
        adapter.callback(PrivonorResults.Success(cacheableAdResponse.placementId))
    }

    override fun onAdClicked(ad: Ad?) {
        adapter.trackClick(cacheableAdResponse)
    }

    override fun onRewardedVideoClosed() {
        adapter.trackClose(cacheableAdResponse)
    }

    /**
     * adError is nullable, so the code and message in the text may read "null".
     */
    override fun onError(ad: Ad?, adError: AdError?) {
        adapter.callback(
            PrivonorResults.Fail(
                PrivonorException(
                    "Unable to load Rewarded Ad for Meta: ${cacheableAdResponse.placementId} code: ${adError?.errorCode} msg: ${adError?.errorMessage}"
                )
            )
        )
    }

    override fun onLoggingImpression(ad: Ad?) {
        Logger.info("MetaRewardedAdListener#onLoggingImpression: $ad")
    }

    override fun onRewardedVideoCompleted() {
        adapter.run {
            // amount is null when the placement carries no reward, and that null is passed on to
            // the listeners.
            notifyRepository.notifyRewarded(cacheableAdResponse.adResponse.placement.reward?.amount)
            // REWARD_DELIVERED is tracked before COMPLETE, right after the reward notification.
            eventTrackingRepository.trackEvent(
                TrackingEvent("REWARD_DELIVERED"),
                cacheableAdResponse.adResponse
            )
            eventTrackingRepository.trackEvent(
                TrackingEvent("COMPLETE"),
                cacheableAdResponse.adResponse,
            )
        }
    }
}
