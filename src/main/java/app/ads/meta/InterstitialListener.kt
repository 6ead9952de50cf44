/*
 * Relays Audience Network interstitial events for one cached bid response back to the MetaAdapter
 * that created the listener. A successful load caches the response and reports Success with the
 * placement id, and an error reports Fail. Clicks and dismissal are handed to the adapter's
 * trackClick and trackClose. Results go through adapter.callback, which always holds the callback
 * of the latest loadAd, not necessarily the load that made this listener.
 */
package app.ads.meta

import app.util.Logger
import app.vast.model.TrackingEvent
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAdListener
import io.privonor.programmatic.domain.PrivonorResults
import sdk.ad.cache.CachedAdResponse
import sdk.error.PrivonorException

class InterstitialListener(
    val adapter: MetaAdapter,
    val cacheableAdResponse: CachedAdResponse,
) : InterstitialAdListener {

    override fun onAdClicked(ad: Ad?) {
        adapter.trackClick(cacheableAdResponse)
    }

    override fun onInterstitialDismissed(ad: Ad?) {
        adapter.trackClose(cacheableAdResponse)
    }

    /**
     * adError is nullable, so the message can contain "null" for both the code and the text.
     */
    override fun onError(ad: Ad?, adError: AdError?) {
        adapter.callback(
            PrivonorResults.Fail(
                PrivonorException(
                    "Failded to load INT Ad: ${cacheableAdResponse.placementId} code: ${adError?.errorCode} message: ${adError?.errorMessage}"
                )
            )
        )
    }

    override fun onLoggingImpression(ad: Ad?) {
        Logger.info("MetaInterstitialListener#onLoggingImpression: $ad")
    }

    override fun onAdLoaded(ad: Ad?) {
        adapter.metadataRepository.cacheAdResponse(cacheableAdResponse)
        adapter.callback(PrivonorResults.Success(cacheableAdResponse.placementId))
    }

    /**
     * When the ad is shown, the placement status is recorded, billing is sent, show listeners are
     * notified, and a START tracking event fires, in that order.
     */
    override fun onInterstitialDisplayed(ad: Ad?) {
        adapter.metadataRepository.setAdStatus(
            placementId = cacheableAdResponse.placementId,
            requestId = cacheableAdResponse.requestId,
            type = cacheableAdResponse.adResponse.placement.type
        )
        adapter.billingRepository.sendBillingNotify(cacheableAdResponse.adResponse)
        adapter.notifyRepository.notifyShow(cacheableAdResponse.adResponse.placement.type)
        adapter.eventTrackingRepository.trackEvent(
            TrackingEvent("START"),
            cacheableAdResponse.adResponse,
        )
    }
}
