/*
 * Loads and shows bidded ads for a placement. loadAd hands the work to the executor, where the
 * load checks the placement, returns early if a cached ad is still usable, refreshes the
 * advertising id and builds a bid request with optional per-adapter extensions. It then calls the
 * SSP service and passes a matching response to the bidding adapter picked by the bidder's
 * advanced bidding mode. Every load outcome reaches the caller's listener through dispatchResult,
 * which posts to the callback executor. showAd depends on isAdReady, which combines expiry, the
 * stored shown flag and adapter readiness, before it registers the listener and delegates display.
 */
package app.ads.runtime

import android.content.Context
import app.ads.adapter.AdapterFactory
import app.ads.meta.MetaAdapter
import sdk.concurrent.Executor
import app.mintegral.adapter.MintegralAdapter
import app.util.Logger
import vungle.adapter.VungleRewardedAdapter
import com.facebook.ads.BidderTokenProvider
import com.mbridge.msdk.mbbid.out.BidManager
import com.vungle.warren.Vungle
import io.privonor.programmatic.api.ext.adapter.meta.v1.MetaRequestAdExt
import io.privonor.programmatic.api.ext.adapter.mintegral.v1.MintegralRequestAdExt
import io.privonor.programmatic.api.ext.adapter.mintegral.v1.Orientation
import io.privonor.programmatic.api.ext.adapter.vungle.v1.VungleRequestAdExt
import io.privonor.programmatic.api.shared.advanced_bidding.v1.AdvancedBidding
import io.privonor.programmatic.api.shared.placement.v1.PlacementType
import io.privonor.programmatic.api.ssp.service.v1.BidRequest
import io.privonor.programmatic.api.ssp.service.v1.RequestAdExt
import io.privonor.programmatic.api.ssp.service.v1.RequestAdRequest
import io.privonor.programmatic.api.ssp.service.v1.RequestAdResponse
import io.privonor.programmatic.api.ssp.service.v1.SSPServiceClient
import io.privonor.programmatic.domain.PrivonorResults
import io.privonor.programmatic.sdk.PrivonorAdListener
import io.privonor.programmatic.sdk.PrivonorAdObserver
import io.privonor.programmatic.sdk.PrivonorAdShowListener
import io.privonor.programmatic.sdk.PrivonorRewardedAdShowListener
import io.privonor.programmatic.sdk.Configuration
import io.privonor.programmatic.sdk.adapter.PrivonorAdaptersType
import sdk.ad.cache.CachedAdResponse
import sdk.error.PrivonorException
import java.util.UUID

/**
 * Collaborators are injected and shared by all calls: metadataRepository supplies configuration,
 * user, device, session and cached ads, notifyRepository holds the show listeners, and
 * adapterFactory selects the bidding adapter for loading, readiness checks and display.
 */
internal class AdRepository(
    val context: Context,
    private val executor: Executor,
    private val sspServiceClient: SSPServiceClient,
    val metadataRepository: AdManager,
    private val notifyRepository: ShowListenerDispatcher,
    val adapterFactory: AdapterFactory
) {

    /**
     * Loads an ad asynchronously on the [executor] and logs the flow.
     * The result is delivered optionally to the provided [listener].
     *
     * @param configuration SDK configuration used to load the ad
     * @param listener Optional callback to receive load result
     */
    @Throws(PrivonorException::class)
    fun loadAd(
        configuration: Configuration,
        listener: PrivonorAdListener?
    ) {
        // Returns at once; the load result reaches the listener later through the observer built
        // in loadAdInternal.
        executor.execute {
            loadAdInternal(configuration = configuration, listener = listener)
        }
    }

    /**
     * Internal blocking implementation of ad loading logic.
     * This method performs the actual load flow and should only be invoked
     * from a background thread.
     *
     * @param configuration SDK configuration used to load the ad
     * @param listener Optional callback to receive load result
     */
    @Suppress("NestedBlockDepth")
    private fun loadAdInternal(
        configuration: Configuration,
        listener: PrivonorAdListener?
    ) {
        /**
         * Internal observer that bridges the [PrivonorResults] result model
         * with the [PrivonorAdListener] callbacks.
         */
        val observer = object : PrivonorAdObserver {
            // Maps the result model onto the listener, so Fail becomes onError and Success becomes
            // onComplete; with a null listener the result is dropped.
            override fun onComplete(result: PrivonorResults<String>) {
                when (result) {
                    is PrivonorResults.Fail -> listener?.onError(result.exception)
                    is PrivonorResults.Success -> listener?.onComplete(result.result)
                }
            }
        }
        // Validate required configuration fields before proceeding.
        if (configuration.placementId.isEmpty()) {
            // An empty placement id fails before any configuration is saved or any network request
            // is made.
            dispatchResult(
                PrivonorResults.Fail(
                    PrivonorException("Placement Id is missing")
                ),
                observer
            )
            // Stops here so no request is sent for an unnamed placement.
            return
        }
        // If a cached ad is already available and ready, return immediately.
        if (isAdReady(configuration.placementId, configuration.placementType)) {
            // A usable cached ad succeeds with the placement id and sends no new request.
            dispatchResult(
                PrivonorResults.Success(configuration.placementId),
                observer
            )
            // Returning here keeps the existing cached ad rather than replacing it with a fresh
            // one.
            return
        }
        // Saves the configuration before the request, so it is stored even if the request later
        // fails.
        metadataRepository.saveConfiguration(configuration)
        val user = metadataRepository.getUser(configuration.externalUserId)
        // Refresh the stored GAID
        val advertisingId = metadataRepository.deviceUtil.getAdvertisingId()
        // A null or empty id leaves the previously stored value untouched.
        if (advertisingId.isNullOrEmpty()) {
            Logger.error("Unable to refresh GAID")
        } else {
            // The id goes to the in-memory cache and to shared preferences under the same key, so
            // both places agree.
            AdManager.adCache["io.privonor.GOOGLE_ADVERTISER_ID"] = advertisingId
            metadataRepository.sharedPref.putValue("io.privonor.GOOGLE_ADVERTISER_ID", advertisingId)
        }
        // Collect SSP device metadata
        val device = metadataRepository.deviceUtil.getDevice(metadataRepository.getDeviceExt())

        // Combines the app, device and user metadata gathered above into a single OpenRTB-style
        // bid request.
        val request = BidRequest(
            app = metadataRepository.lazyApp,
            device = device,
            user = user
        )
        // A new random id is made for every load and sent with the request; the cached response
        // later stores the request id returned by the server instead.
        val requestId = UUID.randomUUID().toString()

        // Build SDK, session, placement and adapter-specific request extensions
        val sdk = metadataRepository.getSdk(configuration.sdkHash)
        val session = metadataRepository.getSession()
        val placementId = configuration.placementId

        // Each extension is null when its adapter is unavailable or lacks a required value, so the
        // request carries only the adapters able to bid.
        val ext = RequestAdExt(
            mintegral_ext = getMintegralExt(configuration.placementType),
            vungle_ext = getVungleExt(configuration.placementType),
            meta_ext = getMetaAdExt(configuration.placementType)
        )
        val adRequest = RequestAdRequest(
            bid_request = request,
            sdk = sdk,
            session = session,
            placement_config_id = placementId,
            request_id = requestId,
            ext = ext
        )

        Logger.info(
            "\nRequesting ad: " +
                "\nRequestID = $requestId, " +
                "\nPlacementID = ${configuration.placementId}, " +
                "\nSessionID = ${metadataRepository.getSession().id}, " +
                "\nUserID = ${user.id}, " +
                "\nExternalUserID = ${user.ext?.external_user_id}, " +
                "\nDeviceID = ${device.ifa}\n"
        )
        Logger.debug(
            "\nadapters:" +
                "\nMintegral = ${adRequest.ext?.mintegral_ext}" +
                "\nvungle = ${adRequest.ext?.vungle_ext}" +
                "\nMeta = ${adRequest.ext?.meta_ext}\n"
        )

        try {
            // executeBlocking blocks the current thread until the service answers, which is why
            // this method runs on the executor and not on the caller's thread.
            val result = sspServiceClient.RequestAd().executeBlocking(adRequest)
            // The server's placement type must match the requested one; for example, a
            // VIDEO_REWARDED request answered with a VIDEO_INTERSTITIAL placement fails with
            // "Reward Ad" in the message, since the name comes from the configured type.
            if (configuration.placementType != result.placement.type) {
                val placementName = if (configuration.placementType == PlacementType.VIDEO_INTERSTITIAL) {
                    "Interstitial Ad"
                } else {
                    "Reward Ad"
                }
                dispatchResult(
                    PrivonorResults.Fail(
                        PrivonorException("wrong placementId(${configuration.placementId}) request for $placementName")
                    ),
                    observer
                )
            } else {
                // createdAt is the start point that isAdReady measures expiry from.
                val cachedAdResponse = CachedAdResponse(
                    configuration.placementId,
                    requestId = result.request_id,
                    adResponse = result,
                    createdAt = System.currentTimeMillis()
                )
                Logger.info(
                    "\nReceived ad: " +
                        "\nRequestID = ${adRequest.request_id}, " +
                        "\nPlacementID = ${configuration.placementId}, " +
                        "\nSessionID = ${metadataRepository.getSession().id}, " +
                        "\nUserID = ${user.id}, " +
                        "\nExternalUserID = ${user.ext?.external_user_id}, " +
                        "\nDeviceID = ${device.ifa}, " +
                        "\nAuctionID = ${result.bid_response.id}, " +
                        "\nCampaignID = ${result.bid_response.cid}, " +
                        "\nCreativeID = ${result.bid_response.crid}\n"
                )
                Logger.debug("\nBidder: ${result.bid_response.bidder.name}\n")

                // The bidding adapter is chosen from the bidder's advanced bidding mode; its
                // outcome reaches the observer through AdResultHandler.
                adapterFactory.getBiddingAdapter(
                    advancedBidding = result.bid_response.bidder.advanced_bidding
                ).loadAd(cachedAdResponse, AdResultHandler(this, observer))
            }
        } catch (throwable: Exception) {
            // Any Exception from the request or from the adapter's loadAd call is logged and
            // reported as an "Error Loading Ad" failure wrapping the cause.
            Logger.error("sspServiceClient", throwable)
            Logger.error("Error Message : ${throwable.message}")
            dispatchResult(
                PrivonorResults.Fail(
                    PrivonorException("Error Loading Ad", throwable)
                ),
                observer
            )
        }
    }

    /**
     * Builds the Mintegral request extension when the Mintegral adapter is available
     * and all of its bidding values are present.
     */
    private fun getMintegralExt(placementType: PlacementType): MintegralRequestAdExt? {
        // Without the adapter there is nothing to bid with, so no extension is built.
        if (!metadataRepository.adapterFactory.isAdapterAvailable(PrivonorAdaptersType.MINTEGRAL)) {
            return null
        }
        // The cast assumes the factory returns a MintegralAdapter for this type; any other type
        // throws.
        val adapter = metadataRepository.adapterFactory.getAdapter(PrivonorAdaptersType.MINTEGRAL) as MintegralAdapter
        // The buyer uid, unit id and app id are read only while the adapter is initialized and its
        // SDK available; otherwise each stays null.
        val buyerUid = if (adapter.initialized.get() && adapter.sdkAvailable.get()) {
            BidManager.getBuyerUid(adapter.application)
        } else {
            null
        }
        val adUnitId = if (adapter.initialized.get() && adapter.sdkAvailable.get()) {
            when (placementType) {
                // The unit id depends on the placement type, so an interstitial and a rewarded
                // load can bid with different units.
                PlacementType.VIDEO_INTERSTITIAL -> adapter.adapterInfo?.unitId
                PlacementType.VIDEO_REWARDED -> adapter.adapterInfo?.rewardedUnitId
            }
        } else {
            null
        }
        val appId = if (adapter.initialized.get() && adapter.sdkAvailable.get()) {
            adapter.adapterInfo?.appId
        } else {
            null
        }
        Logger.debug("Mintegral: buyeruid = $buyerUid, adUnitID = $adUnitId, appID = $appId")
        // All three values must be non-empty; if any is missing the request omits the Mintegral
        // extension.
        return if (!buyerUid.isNullOrEmpty() && !adUnitId.isNullOrEmpty() && !appId.isNullOrEmpty()) {
            MintegralRequestAdExt(buyerUid, Orientation.PORTRAIT, "0.0.17", adUnitId, appId)
        } else {
            null
        }
    }

    /**
     * Builds the Vungle request extension when the Vungle adapter is available
     * and a bid token exists.
     */
    private fun getVungleExt(placementType: PlacementType): VungleRequestAdExt? {
        if (!metadataRepository.adapterFactory.isAdapterAvailable(PrivonorAdaptersType.VUNGLE)) {
            return null
        }
        val adapter = metadataRepository.adapterFactory.getAdapter(PrivonorAdaptersType.VUNGLE) as VungleRewardedAdapter
        // Bid tokens are fetched before the adapterInfo check, so a missing adapterInfo still
        // costs one token query.
        val availableBidTokens = Vungle.getAvailableBidTokens(adapter.application)
        // A missing adapterInfo means no ids are known, so no extension is built.
        val adapterInfo = adapter.adapterInfo ?: return null
        val placementId = when (placementType) {
            PlacementType.VIDEO_INTERSTITIAL -> adapterInfo.placementId
            PlacementType.VIDEO_REWARDED -> adapterInfo.rewardedPlacementId
        }
        // Only one of appId or placementId has to be non-empty, next to a token; for example, an
        // empty appId with placementId "x" and a token still builds an extension with an empty
        // appId.
        return if ((adapterInfo.appId.isNotEmpty() || placementId.isNotEmpty()) &&
            !availableBidTokens.isNullOrEmpty()
        ) {
            VungleRequestAdExt(adapterInfo.appId, placementId, availableBidTokens)
        } else {
            null
        }
    }

    /**
     * Builds the Meta request extension when the Meta adapter is available
     * and all of its bidding values are present.
     */
    private fun getMetaAdExt(placementType: PlacementType): MetaRequestAdExt? {
        if (!metadataRepository.adapterFactory.isAdapterAvailable(PrivonorAdaptersType.META)) {
            return null
        }
        val adapter = metadataRepository.adapterFactory.getAdapter(PrivonorAdaptersType.META) as MetaAdapter
        // The bidder token comes from the Meta Audience Network SDK for the adapter's application.
        val bidderToken = BidderTokenProvider.getBidderToken(adapter.application)
        val placementId = when (placementType) {
            PlacementType.VIDEO_INTERSTITIAL -> adapter.adapterInfo?.placementId
            PlacementType.VIDEO_REWARDED -> adapter.adapterInfo?.rewardedPlacementId
        }
        val appId = adapter.adapterInfo?.appId
        // The token, app id and placement id must all be non-empty, otherwise the request omits
        // the Meta extension.
        return if (!bidderToken.isNullOrEmpty() && !appId.isNullOrEmpty() && !placementId.isNullOrEmpty()) {
            MetaRequestAdExt(bidderToken, appId, placementId)
        } else {
            null
        }
    }

    fun dispatchResult(
        result: PrivonorResults<String>,
        observer: PrivonorAdObserver?
    ) {
        // A null observer means nobody is waiting, so the result is dropped.
        if (observer == null) return

        // Delivery is posted to the executor's callback executor, so listener callbacks never run
        // on the blocking load thread.
        executor.callbackExecutor.value.execute {
            deliverResult(observer, result)
        }
    }

    private fun deliverResult(
        observer: PrivonorAdObserver,
        result: PrivonorResults<String>
    ) {
        observer.onComplete(result)
    }

    /**
     * Returns true if a cached, non-expired, non-shown ad is available
     * and validated by its adapter.
     */
    fun isAdReady(placementId: String, type: PlacementType): Boolean {
        val cachedAdResponse = metadataRepository.getCachedAd(placementId, type) ?: return false
        // exp is in seconds and is turned into milliseconds; a null or zero exp gives 0, which
        // means the ad never expires by time.
        val expiration = (cachedAdResponse.adResponse.bid_response.exp ?: 0) * 1000
        val currentDuration = System.currentTimeMillis() - cachedAdResponse.createdAt
        // Example: exp 30 gives 30000 ms, so an ad cached 31000 ms ago counts as expired, while
        // one cached 29000 ms ago does not.
        val isAdExpired = if (expiration > 0) currentDuration > expiration else false
        // The shown flag is looked up by the placement, type and cached request id, so a new load
        // with a new request id starts unshown.
        val isAdShown = getAdStatus(
            placementId,
            cachedAdResponse.requestId,
            type
        )
        // The adapter picked by the cached bidder's advanced bidding mode has the final say on
        // whether its loaded ad can still play.
        val isAdReady = adapterFactory.getBiddingAdapter(cachedAdResponse.adResponse.bid_response.bidder.advanced_bidding).isAdReady(cachedAdResponse)
        // All three conditions must hold; any one alone makes the ad unavailable.
        return !isAdExpired && !isAdShown && isAdReady
    }

    /**
     * Returns the persisted status (hasBeenShown) for a specific ad.
     */
    fun getAdStatus(
        placementId: String,
        requestId: String,
        type: PlacementType
    ): Boolean {
        // Key example: placement "p1", request "r1" gives "p1_<type>_r1_io.privonor.AD_STATUS".
        // Writers of the shown flag must build the same key.
        val key = listOf(
            placementId,
            type.toString(),
            requestId,
            "io.privonor.AD_STATUS"
        ).joinToString("_")

        // The in-memory cache wins; a missing or non-Boolean entry falls back to shared
        // preferences, which default to false (not shown).
        return AdManager.adCache[key] as? Boolean
            ?: metadataRepository.sharedPref.prefs.getBoolean(key, false)
    }

    /**
     * Registers the show listener and displays an ad by delegating to the appropriate adapter.
     */
    fun showAd(
        context: Context,
        placementId: String,
        listener: PrivonorAdShowListener?,
        type: PlacementType
    ): Boolean = if (isAdReady(placementId, type)) {
        // The listener is registered before display so the dispatcher can forward show callbacks;
        // each call replaces the previous listener of that type.
        when (type) {
            PlacementType.VIDEO_INTERSTITIAL -> {
                notifyRepository.interstitialListener = listener
            }

            // Rewarded and interstitial listeners are stored in separate slots, so showing one
            // type leaves the other's listener untouched.
            PlacementType.VIDEO_REWARDED -> {
                // Rewarded placements take a PrivonorRewardedAdShowListener or none; the cast fails
                // for any other listener.
                notifyRepository.rewardedListener = listener as PrivonorRewardedAdShowListener?
            }
        }
        // The cached ad is read again for its bidder; if it has vanished since the readiness
        // check, the UNSUPPORTED mode chooses the adapter.
        val cachedAd = metadataRepository.getCachedAd(placementId, type)
        adapterFactory.getBiddingAdapter(
            advancedBidding = cachedAd?.adResponse?.bid_response?.bidder?.advanced_bidding ?: AdvancedBidding.UNSUPPORTED
        ).showAd(context = context, placementId = placementId, type = type)
        // true only means display was handed to the adapter, not that the ad appeared.
        true
    } else {
        // When the ad is not ready, the error is reported straight away on the caller's thread
        // rather than through the callback executor, and false is returned.
        listener?.onError(PrivonorException("Ad is not available"))
        false
    }

}
