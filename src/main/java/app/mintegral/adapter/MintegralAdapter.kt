/*
 * Connects the host ad runtime to the Mintegral bidding SDK for interstitial and rewarded video.
 * setAdapterInfo stores the app credentials and starts the SDK's asynchronous init. loadAd then
 * passes a bid id to one of two lazily built handlers and attaches a listener bound to that ad
 * response. The listener classes call back into the internal handle methods, which update the ad
 * cache, billing, show listeners and event tracking. Atomic flags record whether the SDK classes
 * are present and the init state, and only the latest load callback is kept.
 */
package app.mintegral.adapter

import app.ads.adapter2.AdAdapter
import app.ads.adapter2.Validatable
import app.ads.runtime.AdManager
import app.ads.runtime.BillingNotifier
import app.ads.runtime.EventTracker
import app.ads.runtime.ShowListenerDispatcher
import app.util.Logger
import android.app.Application
import android.content.Context
import com.mbridge.msdk.newinterstitial.out.MBBidInterstitialVideoHandler
import com.mbridge.msdk.out.MBBidRewardVideoHandler
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.mbridge.msdk.out.SDKInitStatusListener
import io.privonor.programmatic.api.shared.placement.v1.PlacementType
import io.privonor.programmatic.domain.PrivonorResults
import io.privonor.programmatic.sdk.adapter.MintegralAdapterInfo
import java.util.concurrent.atomic.AtomicBoolean
import sdk.ad.cache.CachedAdResponse
import sdk.error.PrivonorException
import app.vast.model.TrackingEvent

class MintegralAdapter(
    internal val application: Application,
    internal val metadataRepository: AdManager,
    internal val billingRepository: BillingNotifier,
    internal val notifyRepository: ShowListenerDispatcher,
    internal val eventTrackingRepository: EventTracker
): AdAdapter {

    /**
     * Set only by setAdapterInfo when it accepts a MintegralAdapterInfo; each handler reads its
     * ids from here once, when it is first built.
     */
    var adapterInfo: MintegralAdapterInfo? = null

    private val mbSdk by lazy {
        MBridgeSDKFactory.getMBridgeSDK()
    }

    /**
     * Becomes true only in onInitSuccess; a null info or a failed init sets it back to false.
     */
    internal val initialized by lazy {
        AtomicBoolean(false)
    }

    /**
     * True while an initAsync call is pending, so setAdapterInfo starts no second init during that
     * time.
     */
    private val initializing by lazy {
        AtomicBoolean(false)
    }

    internal val sdkAvailable by lazy {
        AtomicBoolean(false)
    }

    /**
     * Runs at construction so sdkAvailable is settled before setAdapterInfo or isAdReady read it.
     */
    init {
        checkSdkAvailable()
    }

    // The Mintegral SDK is optional; only use it when its classes are on the classpath.
    private fun checkSdkAvailable() {
        // Class.forName throws when the class is missing; that exception is caught and recorded as
        // false.
        val available = try {
            Class.forName("com.mbridge.msdk.out.MBridgeSDKFactory")
            true
        } catch (e: Exception) {
            Logger.warning("tryOptional WARNING", e)
            false
        }
        sdkAvailable.getAndSet(available)
    }

    /**
     * Only the callback from the most recent loadAd is kept. Results from listeners of earlier
     * loads go to whichever callback was set last.
     */
    internal var callback: (PrivonorResults<*>) -> Unit = {}

    /**
     * Each branch stores the caller's callback, attaches a new listener tied to this response on
     * the shared handler, and then loads the ad by its bid id.
     */
    override fun loadAd(cacheableAdResponse: CachedAdResponse, callback: (PrivonorResults<*>) -> Unit) {
        when (cacheableAdResponse.adResponse.placement.type) {
            PlacementType.VIDEO_INTERSTITIAL -> {
                this.callback = callback
                val bidId = cacheableAdResponse.adResponse.bid_response.bid_id
                interstitialVideoHandler.setInterstitialVideoListener(MintegralInterstitialListener(this@MintegralAdapter, cacheableAdResponse))
                interstitialVideoHandler.loadFromBid(bidId)
            }
            PlacementType.VIDEO_REWARDED -> {
                this.callback = callback
                val bidId = cacheableAdResponse.adResponse.bid_response.bid_id
                rewardVideoHandler.setRewardVideoListener(MintegralRewardedListener(this@MintegralAdapter, cacheableAdResponse))
                rewardVideoHandler.loadFromBid(bidId)
            }
        }
    }

    /**
     * Built once, on first use, with the ids adapterInfo holds at that moment; if that use comes
     * before setAdapterInfo, the null ids stay for the adapter's lifetime.
     */
    private val interstitialVideoHandler by lazy {
        MBBidInterstitialVideoHandler(application, adapterInfo?.placementId, adapterInfo?.unitId)
    }

    private val rewardVideoHandler by lazy {
        MBBidRewardVideoHandler(application, adapterInfo?.rewardedPlacementId, adapterInfo?.rewardedUnitId)
    }

    override fun setAdapterInfo(info: Validatable?) {
        // A null info only marks the adapter as uninitialized; adapterInfo and the SDK are left as
        // they are.
        if (info == null){
            initialized.set(false)
            return
        }
        // Any other info is ignored when the SDK classes are absent, init has already succeeded or
        // init is in progress, so after a success the first info stays in use.
        if (info is MintegralAdapterInfo && sdkAvailable.get() && !initialized.get() && !initializing.get() ) {
            initializing.compareAndSet(false, true)
            adapterInfo = info
            val mbConfigurationMap = mbSdk.getMBConfigurationMap(adapterInfo?.appId, adapterInfo?.appKey)
            mbSdk.initAsync(mbConfigurationMap, application, object : SDKInitStatusListener {
                override fun onInitFail(s: String?) {
                    Logger.error(
                        "MintegralAdapter: onInitFail: Error initializing Mintegral",
                        Throwable(s.toString())
                    )
                    // Clearing both flags after a failure lets a later setAdapterInfo call try
                    // init again.
                    initializing.getAndSet(false)
                    initialized.getAndSet(false)
                }

                override fun onInitSuccess() {
                    initializing.getAndSet(false)
                    initialized.getAndSet(true)
                    Logger.debug("MintegralAdapter: onInitSuccess: ")
                }
            })
        }
    }

    override fun isInitialized() = initialized.get()

    override fun showAd(context: Context, placementId: String, type: PlacementType) {
        // Shows nothing unless the ad cache holds an entry for this placement; handleLoadSuccess
        // is what adds that entry.
        metadataRepository.getCachedAd(placementId, type)?.let { ad ->
            when(type) {
                PlacementType.VIDEO_REWARDED -> {
                    // If the bid is not ready, the call does nothing and reports no error.
                    if (rewardVideoHandler.isBidReady) {
                        rewardVideoHandler.showFromBid()
                    }
                }
                PlacementType.VIDEO_INTERSTITIAL -> {
                    if (interstitialVideoHandler.isBidReady) {
                        interstitialVideoHandler.showFromBid()
                    }
                }
            }
        }
    }

    override fun isAdReady(cacheableAdResponse: CachedAdResponse): Boolean {
        // When the class check failed, this returns false without touching the lazy handlers.
        if (sdkAvailable.get()) {
            val isLoaded = when(cacheableAdResponse.adResponse.placement.type) {
                PlacementType.VIDEO_REWARDED -> {
                    rewardVideoHandler.isBidReady
                }
                PlacementType.VIDEO_INTERSTITIAL -> {
                    interstitialVideoHandler.isBidReady
                }
            }
            if (isLoaded) {
                return true
            }
        }
        return false
    }

    internal fun handleClose(cacheableAdResponse: CachedAdResponse) {
        // Removes the cache entry for this placement, type and request, then notifies close and
        // tracks the event.
        metadataRepository.clearPlacement(
            cacheableAdResponse.placementId,
            cacheableAdResponse.adResponse.placement.type,
            cacheableAdResponse.requestId
        )
        notifyRepository.notifyClose(cacheableAdResponse.adResponse.placement.type)
        eventTrackingRepository.trackEvent(TrackingEvent("CLOSE"), cacheableAdResponse.adResponse)
    }

    internal fun handleComplete(cacheableAdResponse: CachedAdResponse) {
        eventTrackingRepository.trackEvent(TrackingEvent("COMPLETE"), cacheableAdResponse.adResponse)
    }

    internal fun handleStart(cacheableAdResponse: CachedAdResponse) {
        // Marks the ad's status, sends the billing notice, notifies show listeners and tracks
        // START, in that order.
        metadataRepository.setAdStatus(cacheableAdResponse.placementId, cacheableAdResponse.requestId, cacheableAdResponse.adResponse.placement.type)
        billingRepository.sendBillingNotify(cacheableAdResponse.adResponse)
        notifyRepository.notifyShow(cacheableAdResponse.adResponse.placement.type)
        eventTrackingRepository.trackEvent(TrackingEvent("START"), cacheableAdResponse.adResponse)
    }
    internal fun handleLoadSuccess(cacheableAdResponse: CachedAdResponse) {
        // The response is cached before the callback runs, so a caller that reacts to success by
        // calling showAd finds the cached entry.
        metadataRepository.cacheAdResponse(cacheableAdResponse)
        callback(PrivonorResults.Success(cacheableAdResponse.placementId))
    }
    internal fun handleClick(cacheableAdResponse: CachedAdResponse) {
        eventTrackingRepository.trackEvent(TrackingEvent("CLICKTRACKING"), cacheableAdResponse.adResponse)
    }
    internal fun handleShowFail(s: String?, cacheableAdResponse: CachedAdResponse) {
        // Show failures go to the show listeners, not to the load callback, and the cache entry is
        // left in place.
        notifyRepository.notifyError(
            PrivonorException("Unable to show Ad: $s"),
            cacheableAdResponse.adResponse.placement.type
        )
    }
}
