/*
 * Connects the Vungle SDK to the app's ad pipeline for interstitial and rewarded video placements.
 * Construction checks whether the SDK classes are present. setAdapterInfo stores the ids and
 * starts SDK init once. loadAd loads bid markup and caches the response on success. showAd looks
 * the cached response up and plays it with a VungleAdEventListener. Each placement type maps to
 * the interstitial or rewarded id in adapterInfo, and isAdReady, isInitialized and setAdapterInfo
 * consult available before calling into the SDK.
 */
package vungle.adapter

import android.app.Application
import android.content.Context
import app.ads.adapter2.AdAdapter
import app.ads.adapter2.Validatable
import app.ads.runtime.AdManager
import app.ads.runtime.BillingNotifier
import app.ads.runtime.EventTracker
import app.ads.runtime.ShowListenerDispatcher
import app.util.Logger
import com.vungle.warren.AdConfig
import com.vungle.warren.InitCallback
import com.vungle.warren.LoadAdCallback
import com.vungle.warren.Plugin
import com.vungle.warren.Vungle
import com.vungle.warren.VungleApiClient
import com.vungle.warren.error.VungleException
import io.privonor.programmatic.api.shared.placement.v1.PlacementType
import io.privonor.programmatic.domain.PrivonorResults
import io.privonor.programmatic.sdk.adapter.VungleAdapterInfo
import java.util.concurrent.atomic.AtomicBoolean
import sdk.ad.cache.CachedAdResponse
import sdk.error.PrivonorException

class VungleRewardedAdapter(
    val application: Application,
    val metadataRepository: AdManager,
    val billingRepository: BillingNotifier,
    val notifyRepository: ShowListenerDispatcher,
    val eventTrackingRepository: EventTracker
) : AdAdapter {
    /**
     * Null until setAdapterInfo receives a VungleAdapterInfo; while it is null, loadAd returns
     * without calling back and the readiness and show paths fall back to an empty placement id.
     */
    var adapterInfo: VungleAdapterInfo? = null
    /**
     * Passed to the SDK as the wrapper version just before init.
     */
    val sdkVersion = "22.0.0"
    /**
     * True while an init is pending, so a second setAdapterInfo call before the SDK reports back
     * does not start another init.
     */
    val initializing by lazy { AtomicBoolean(false) }
    val available by lazy { AtomicBoolean(false) }
    /**
     * Replaced on every loadAd call. Vungle's load callbacks report to the callback passed with
     * their own load.
     */
    var resultCallback: (PrivonorResults<*>) -> Unit = {}

    init {
        checkVungleAvailable()
    }

    /**
     * Asks the SDK whether the configured id for this placement type can play this bid markup;
     * because of the && short-circuit, canPlayAd is never reached when the SDK classes are absent.
     */
    override fun isAdReady(cacheableAdResponse: CachedAdResponse): Boolean {
        val placementId = when (cacheableAdResponse.adResponse.placement.type) {
            PlacementType.VIDEO_INTERSTITIAL -> adapterInfo?.placementId
            PlacementType.VIDEO_REWARDED -> adapterInfo?.rewardedPlacementId
        }
        return available.get() && Vungle.canPlayAd(
            placementId.orEmpty(),
            cacheableAdResponse.adResponse.bid_response.adm
        )
    }

    // The Vungle SDK is optional; check whether it is on the classpath
    fun checkVungleAvailable() {
        val isAvailable = try {
            Class.forName("com.vungle.warren.Vungle")
            true
        } catch (e: Exception) {
            Logger.warning("tryOptional WARNING", e)
            false
        }
        // The old value returned by getAndSet is unused, so this acts as a plain set.
        available.getAndSet(isAvailable)
    }

    override fun setAdapterInfo(info: Validatable?) {
        if (info !is VungleAdapterInfo) return
        adapterInfo = info
        // Every call with a VungleAdapterInfo replaces adapterInfo, but init starts only when the
        // SDK is present, no init is pending and the SDK reports itself uninitialized.
        if (available.get() && !initializing.get() && !Vungle.isInitialized()) {
            // Reads the property into a local non-null value for the init call; this shadows the
            // parameter of the same name.
            val info = adapterInfo ?: return
            initializing.set(true)
            Plugin.addWrapperInfo(VungleApiClient.WrapperFramework.vunglehbs, sdkVersion)
            // Each of the three callbacks clears initializing, so after a failed init the next
            // setAdapterInfo call can try again.
            Vungle.init(info.appId, application, object : InitCallback {
                override fun onAutoCacheAdAvailable(id: String?) {
                    initializing.set(false)
                    Logger.debug("Vungle Auto cache Ad Available for: $id")
                }

                override fun onError(error: VungleException?) {
                    initializing.set(false)
                    Logger.error(error)
                }

                override fun onSuccess() {
                    initializing.set(false)
                    Logger.debug("Successfully initialized Vungle")
                }
            })
        }
    }

    override fun isInitialized(): Boolean {
        return available.get() && Vungle.isInitialized()
    }

    /**
     * With no adapterInfo the callback is never invoked, so the caller gets neither Success nor
     * Fail.
     */
    override fun loadAd(cacheableAdResponse: CachedAdResponse, callback: (PrivonorResults<*>) -> Unit) {
        val info = adapterInfo ?: return
        resultCallback = callback
        val adMarkup = cacheableAdResponse.adResponse.bid_response.adm
        val placementId = when (cacheableAdResponse.adResponse.placement.type) {
            PlacementType.VIDEO_INTERSTITIAL -> info.placementId
            PlacementType.VIDEO_REWARDED -> info.rewardedPlacementId
        }
        // For example, a VIDEO_REWARDED response loads with rewardedPlacementId and its adm. On
        // success the response is cached in metadataRepository before Success carrying the
        // response's own placementId is reported, which is what lets showAd find it later.
        Vungle.loadAd(placementId, adMarkup, AdConfig(), object : LoadAdCallback {
            override fun onAdLoad(id: String?) {
                metadataRepository.cacheAdResponse(cacheableAdResponse)
                callback(PrivonorResults.Success(cacheableAdResponse.placementId))
            }

            override fun onError(id: String?, error: VungleException?) {
                // The SDK error itself is dropped; only the reported id is put into the message.
                callback(PrivonorResults.Fail(PrivonorException("Failed to load Vungle: $id")))
            }
        })
    }

    /**
     * If no cached record matches placementId and type, or the SDK says it cannot play, nothing
     * happens and no listener callback fires.
     */
    override fun showAd(context: Context, placementId: String, type: PlacementType) {
        val adRecord = metadataRepository.getCachedAd(placementId = placementId, type = type)
        if (adRecord != null) {
            val eventListener = VungleAdEventListener(this, adRecord)
            val vunglePlacementId = when (adRecord.adResponse.placement.type) {
                PlacementType.VIDEO_INTERSTITIAL -> adapterInfo?.placementId
                PlacementType.VIDEO_REWARDED -> adapterInfo?.rewardedPlacementId
            }
            if (Vungle.canPlayAd(vunglePlacementId.orEmpty(), adRecord.adResponse.bid_response.adm))
                Vungle.playAd(
                    vunglePlacementId.orEmpty(),
                    adRecord.adResponse.bid_response.adm,
                    AdConfig(),
                    eventListener
                )
        }
    }
}
