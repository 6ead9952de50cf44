/*
 * Connects Audience Network interstitial and rewarded video ads to the AdAdapter contract.
 * Construction checks whether the SDK classes are present, and setAdapterInfo stores the placement
 * ids and starts SDK initialization when it is not already running or done. loadAd passes the bid
 * markup to a lazily created ad object, with a listener that reports through the shared callback
 * field. isAdReady and showAd test the same loaded-and-not-invalidated condition. The listeners
 * call back into trackClick and trackClose and use the repository fields directly.
 */
package app.ads.meta

import android.app.Application
import android.content.Context
import app.ads.adapter2.AdAdapter
import app.ads.adapter2.Validatable
import app.ads.runtime.BillingNotifier
import app.ads.runtime.EventTracker
import app.ads.runtime.AdManager
import app.ads.runtime.ShowListenerDispatcher
import app.util.Logger
import app.vast.model.TrackingEvent
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.InterstitialAd
import com.facebook.ads.RewardedVideoAd
import io.privonor.programmatic.api.shared.placement.v1.PlacementType
import io.privonor.programmatic.domain.PrivonorResults
import io.privonor.programmatic.sdk.adapter.MetaAdapterInfo
import java.util.concurrent.atomic.AtomicBoolean
import sdk.ad.cache.CachedAdResponse

class MetaAdapter(
    applicationContext: Application,
    val metadataRepository: AdManager,
    val billingRepository: BillingNotifier,
    val notifyRepository: ShowListenerDispatcher,
    val eventTrackingRepository: EventTracker,
) : AdAdapter {
    val application: Application = applicationContext

    /**
     * Each loadAd replaces this callback. Listeners from earlier loads also report through
     * whichever callback is current.
     */
    var callback: (PrivonorResults<*>) -> Unit = {}

    /**
     * Together with enabled, this guards against starting SDK initialization twice.
     */
    private val initializing by lazy { AtomicBoolean(false) }
    private val enabled by lazy { AtomicBoolean(false) }
    var adapterInfo: MetaAdapterInfo? = null
    /**
     * Created once, on first access, using the placement id held by adapterInfo at that moment. A
     * later setAdapterInfo does not change an ad object that already exists.
     */
    private val interstitialAd by lazy {
        InterstitialAd(
            application,
            adapterInfo?.placementId
        )
    }
    private val rewardedVideoAd by lazy {
        RewardedVideoAd(
            application,
            adapterInfo?.rewardedPlacementId
        )
    }

    init {
        detectMetaSdk()
    }

    override fun isInitialized(): Boolean {
        return enabled.get() && AudienceNetworkAds.isInitialized(application)
    }

    override fun isAdReady(cacheableAdResponse: CachedAdResponse): Boolean {
        val type = cacheableAdResponse.adResponse.placement.type

        // This returns false before either lazy ad object is touched when the SDK classes were not
        // found.
        if (!enabled.get()) return false

        return when (type) {
            PlacementType.VIDEO_INTERSTITIAL -> interstitialAd.isAdLoaded && !interstitialAd.isAdInvalidated
            PlacementType.VIDEO_REWARDED -> rewardedVideoAd.isAdLoaded && !rewardedVideoAd.isAdInvalidated
        }
    }

    // The adapter is only enabled when the Audience Network SDK is on the classpath
    private fun detectMetaSdk() {
        // A missing SDK makes Class.forName throw ClassNotFoundException, which is logged and
        // turned into false through the null result.
        val detected = try {
            Class.forName("com.facebook.ads.AudienceNetworkAds")
            true
        } catch (e: Exception) {
            Logger.warning("tryOptional WARNING", e)
            null
        }
        enabled.set(detected ?: false)
    }

    /**
     * Clears the in-progress flag once Audience Network reports the result of its initialization.
     */
    private fun onSdkInitialized(result: AudienceNetworkAds.InitResult) {
        // The flag clears whether initialization succeeded or failed, so a later setAdapterInfo
        // can start it again if the SDK still reports itself uninitialized.
        initializing.set(false)

        Logger.info("MetaAdapter#initialize: successful? ${result.isSuccess} with message: ${result.message}")
    }

    override fun setAdapterInfo(adapterInfo: Validatable?) {
        // Any other Validatable, including null, is ignored and the stored info stays as it was.
        if (adapterInfo !is MetaAdapterInfo) return
        this.adapterInfo = adapterInfo

        // Initialization starts only when the SDK is present, no start is pending, and the SDK is
        // not yet initialized.
        if (enabled.get() && !initializing.get() && !(enabled.get() && AudienceNetworkAds.isInitialized(application)) && this.adapterInfo != null) {
            // The flag is set before initialize is called, so a second setAdapterInfo during the
            // pending start skips this block.
            initializing.set(true)
            AudienceNetworkAds
                .buildInitSettings(application)
                .withInitListener { result -> onSdkInitialized(result) }
                .initialize()
        }
    }

    override fun loadAd(
        cacheableAdResponse: CachedAdResponse,
        callback: (PrivonorResults<*>) -> Unit
    ) {
        // The callback is replaced before the load starts. Events from listeners of earlier loads
        // therefore report to this new callback.
        this.callback = callback

        val type = cacheableAdResponse.adResponse.placement.type
        when (type) {
            PlacementType.VIDEO_INTERSTITIAL -> {
                // The bid response's adm string is passed to Audience Network as the bid payload
                // through withBid.
                val adm = cacheableAdResponse.adResponse.bid_response.adm
                interstitialAd.loadAd(
                    interstitialAd.buildLoadAdConfig().withAdListener(
                        InterstitialListener(this, cacheableAdResponse)
                    ).withBid(adm).build()
                )
            }

            PlacementType.VIDEO_REWARDED -> {
                val adm = cacheableAdResponse.adResponse.bid_response.adm
                rewardedVideoAd.loadAd(
                    rewardedVideoAd.buildLoadAdConfig().withAdListener(
                        RewardedVideoListener(this, cacheableAdResponse)
                    ).withBid(adm).build()
                )
            }
        }
    }

    /**
     * context and placementId are not used. The call does nothing when the ad for that type is not
     * loaded or has been invalidated.
     */
    override fun showAd(context: Context, placementId: String, type: PlacementType) {
        when (type) {
            PlacementType.VIDEO_INTERSTITIAL -> {
                if (interstitialAd.isAdLoaded && !interstitialAd.isAdInvalidated) {
                    interstitialAd.show()
                }
            }

            PlacementType.VIDEO_REWARDED -> {
                if (rewardedVideoAd.isAdLoaded && !rewardedVideoAd.isAdInvalidated) {
                    rewardedVideoAd.show()
                }
            }
        }
    }

    /**
     * Sends the CLICKTRACKING event for the response's ad.
     */
    fun trackClick(cacheableAdResponse: CachedAdResponse) {
        eventTrackingRepository.trackEvent(TrackingEvent("CLICKTRACKING"), cacheableAdResponse.adResponse)
    }

    fun trackClose(cacheableAdResponse: CachedAdResponse) {
        // On close, the placement's cached record is cleared first, then close listeners are
        // notified, then a CLOSE event fires.
        metadataRepository.clearPlacement(
            placementId = cacheableAdResponse.placementId,
            type = cacheableAdResponse.adResponse.placement.type,
            requestId = cacheableAdResponse.requestId
        )
        notifyRepository.notifyClose(cacheableAdResponse.adResponse.placement.type)
        eventTrackingRepository.trackEvent(TrackingEvent("CLOSE"), cacheableAdResponse.adResponse)
    }
}
