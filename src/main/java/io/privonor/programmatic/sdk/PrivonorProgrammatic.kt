/*
 * Public entry point of the ad SDK, backed by the shared SdkContainer. Adapter configs are kept in
 * the container's adapterFactory map, and initialize stores the Application, refreshes every
 * adapter already in that map and then starts a media-cache cleanup on the container's executor.
 * Load and show calls stamp a placement type, hand the work to the AdRepository and route any
 * synchronous exception to the caller's listener. The two mocked loaders build a cached bid
 * response by hand, so a mocked MRAID or VAST creative can be played without a real auction.
 */
package io.privonor.programmatic.sdk

import app.ads.adapter2.Validatable
import sdk.ad.cache.CachedAdResponse
import app.ads.di.SdkContainer
import app.ads.runtime.AdRepository
import app.ads.runtime.AdResultHandler
import app.ads.runtime.MediaFileCleaner

import android.app.Application
import android.content.Context
import android.content.Intent
import android.text.format.DateUtils
import android.util.Log

import androidx.annotation.VisibleForTesting

import io.privonor.programmatic.api.shared.advanced_bidding.v1.AdvancedBidding
import io.privonor.programmatic.api.shared.bidding.v1.BidderInfo
import io.privonor.programmatic.api.shared.billing.v1.AuctionBillingEncrypted
import io.privonor.programmatic.api.shared.placement.v1.Placement
import io.privonor.programmatic.api.shared.placement.v1.PlacementType
import io.privonor.programmatic.api.shared.reward.v1.Reward
import io.privonor.programmatic.api.ssp.service.v1.BidResponse
import io.privonor.programmatic.api.ssp.service.v1.RequestAdResponse
import io.privonor.programmatic.player.mraid.ui.PrivonorMraidActivity
import io.privonor.programmatic.sdk.adapter.PrivonorAdaptersType
import io.privonor.programmatic.sdk.adapter.MetaAdapterInfo
import io.privonor.programmatic.sdk.adapter.MintegralAdapterInfo
import io.privonor.programmatic.sdk.adapter.VungleAdapterInfo

import java.io.IOException
import java.util.UUID

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import kotlin.text.Charsets

import okio.ByteString

object PrivonorProgrammatic {

    /**
     * Looked up from SdkContainer on first access and then reused for every later call on this
     * object.
     */
    internal val adRepository: AdRepository by lazy { SdkContainer.adRepository }

    /**
     * Enables and initializes the Meta adapter.
     *
     * @param adapterModel The adapter model containing the necessary configuration details. If null, the Meta adapter is disabled.
     */
    @JvmStatic
    fun enableMetaAdapter(adapterModel: MetaAdapterInfo?) {
        enableAdapter(PrivonorAdaptersType.META, adapterModel)
    }

    /**
     * Enables and initializes the Mintegral adapter.
     *
     * @param adapterModel The adapter model containing the necessary configuration details. If null, the Mintegral adapter is disabled.
     */
    @JvmStatic
    fun enableMintegralAdapter(adapterModel: MintegralAdapterInfo?) {
        enableAdapter(PrivonorAdaptersType.MINTEGRAL, adapterModel)
    }

    /**
     * Enables and initializes the Vungle adapter.
     *
     * @param adapterModel The adapter model containing the necessary configuration details. If null, the Vungle adapter is disabled.
     */
    @JvmStatic
    fun enableVungleAdapter(adapterModel: VungleAdapterInfo?) {
        enableAdapter(PrivonorAdaptersType.VUNGLE, adapterModel)
    }

    /**
     * A null model removes any stored entry for that adapter, a valid model is stored (replacing
     * an earlier one), and an invalid model is only logged while the map stays as it was. In every
     * case the adapter is refreshed only once an Application exists.
     */
    internal fun enableAdapter(adapter: PrivonorAdaptersType, adapterModel: Validatable?) {
        SdkContainer.run {
            when {
                adapterModel == null && adapterFactory.adapterModels.containsKey(adapter) -> {
                    adapterFactory.adapterModels.remove(adapter)
                }

                adapterModel != null -> {
                    when {
                        adapterModel.isValid() -> adapterFactory.adapterModels.put(adapter, adapterModel)
                        else -> {
                            val msg = "Invalid adapter($adapter) info: $adapterModel"
                            if (Log.isLoggable("PrivonorProgrammatic", Log.INFO)) {
                                Log.i("PrivonorProgrammatic", msg)
                            }
                        }
                    }
                }
            }
            // Before initialize has run there is no Application, so the change is only recorded
            // here, and initialize refreshes it later.
            if (application != null) {
                adapterFactory.refreshAdapter(adapter)
            }
        }
    }

    @JvmStatic
    fun initialize(application: Application) {
        SdkContainer.run {
            setApplication(application)

            adapterFactory.run {
                // Refreshes every adapter enabled before initialize, because enableAdapter skipped
                // the refresh while no Application was set.
                adapterModels.forEach {
                    refreshAdapter(it.key)
                }
            }

            // The cleanup is handed to the container's executor rather than run inline in
            // initialize.
            executor.launch {
                //  Cleaning media cache
                cleanMediaCache(this)
            }
        }
    }

    @JvmStatic
    fun isAdAvailable(placementId: String): Boolean =
        adRepository.isAdReady(placementId, PlacementType.VIDEO_INTERSTITIAL)

    @JvmStatic
    fun isRewardedAdAvailable(placementId: String): Boolean =
        adRepository.isAdReady(placementId, PlacementType.VIDEO_REWARDED)

    @JvmStatic
    @JvmOverloads
    fun loadAd(configuration: Configuration, listener: PrivonorAdListener? = null) {
        // Exceptions thrown while the load is being started reach the listener through onError.
        // With no listener they are swallowed.
        try {
            // This overwrites the placementType on the caller's Configuration object, so whatever
            // type the caller set is replaced and the change stays visible to the caller
            // afterwards.
            configuration.placementType = PlacementType.VIDEO_INTERSTITIAL
            adRepository.loadAd(configuration, listener)
        } catch (e: Exception) {
            listener?.onError(e)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun loadRewardedAd(configuration: Configuration, listener: PrivonorAdListener? = null) {
        try {
            configuration.placementType = PlacementType.VIDEO_REWARDED
            adRepository.loadAd(configuration, listener)
        } catch (e: Exception) {
            listener?.onError(e)
        }
    }

    @JvmStatic
    fun setUserId(userId: String) {
        adRepository.metadataRepository.userRepository.setUserId(userId)
    }

    @JvmStatic
    @JvmOverloads
    fun showAd(
        context: Context,
        placementId: String,
        listener: PrivonorAdShowListener? = null,
    ) {
        try {
            // Looks up the ad loaded for this placementId under the interstitial type. A rewarded
            // ad loaded for the same id is a separate lookup, made through showRewardedAd.
            adRepository.showAd(
                context,
                placementId,
                listener,
                PlacementType.VIDEO_INTERSTITIAL,
            )
        } catch (e: Exception) {
            listener?.onError(e)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun showRewardedAd(
        context: Context,
        placementId: String,
        listener: PrivonorRewardedAdShowListener? = null,
    ) {
        try {
            // Same flow as showAd, but the lookup uses the rewarded type and the listener is the
            // rewarded variant.
            adRepository.showAd(
                context,
                placementId,
                listener,
                PlacementType.VIDEO_REWARDED,
            )
        } catch (e: Exception) {
            listener?.onError(e)
        }
    }

    /**
     * Builds a bid response with empty markup and empty billing byte strings, caches it under
     * placementId and then opens the MRAID activity. Caching comes first, so the entry already
     * exists when the activity starts with that id.
     */
    @VisibleForTesting
    fun loadMockedMraid(context: Context, placementId: String, mockedMraidPath: String) {
        val impId = "imp_id"

        // Create response
        val bidResponse =
            BidResponse(
                "mockedID",
                "",
                exp = 3600,
                bid_id = "bidID",
                imp_id = impId,
                bidder = BidderInfo(
                    AdvancedBidding.PRIVONOR.name,
                    AdvancedBidding.PRIVONOR,
                ),
                billing = AuctionBillingEncrypted(
                    price = ByteString.EMPTY,
                    win_url = ByteString.EMPTY,
                    loss_url = ByteString.EMPTY,
                ),
            )

        // Create request ad response
        val requestAdResponse =
            RequestAdResponse(
                bidResponse,
                "mockedRequestId",
                Placement("", PlacementType.VIDEO_INTERSTITIAL, reward = Reward(5.5f, "Points")),
            )

        // Save ad response to cache
        adRepository.metadataRepository.cacheAdResponse(
            CachedAdResponse(
                placementId = placementId,
                requestId = "RandomRequestId",
                adResponse = requestAdResponse,
                createdAt = System.currentTimeMillis(),
            ),
        )

        // The activity gets the placement id, the mock path and an isMocked flag, and can tell
        // this launch apart from a real one by them.
        context.startActivity(
            Intent(context, PrivonorMraidActivity::class.java).putExtra(
                "Privonor_Ad_Placement_Id",
                placementId,
            ).putExtra("mockedMraidPath", mockedMraidPath).putExtra("isMocked", true),
        )
    }

    @Throws(IOException::class)
    fun loadMockedVast(
        configuration: Configuration,
        rawId: Int,
        type: PlacementType,
        observer: PrivonorAdObserver?,
    ) {
        val impId = "imp_id"
        // Must be set before the Placement below is built, since that Placement reads
        // configuration.placementType.
        configuration.placementType = type
        // Reads the raw resource into a buffer sized by available() and decodes it as UTF-8. The
        // text becomes the markup argument of the mocked BidResponse.
        val vastXml = adRepository.context.resources.openRawResource(rawId).use {
            val buffer = ByteArray(it.available())
            it.read(buffer)
            String(buffer, Charsets.UTF_8)
        }

        // Create the cached ad response
        val mockedAdResponse =
            CachedAdResponse(
                placementId = configuration.placementId,
                requestId = UUID.randomUUID().toString(),
                adResponse =
                RequestAdResponse(
                    BidResponse(
                        "mockedID",
                        vastXml,
                        exp = 3600,
                        bid_id = "bidID",
                        imp_id = impId,
                        bidder = BidderInfo(
                            AdvancedBidding.PRIVONOR.name,
                            AdvancedBidding.PRIVONOR,
                        ),
                        billing = AuctionBillingEncrypted(
                            price = ByteString.EMPTY,
                            win_url = ByteString.EMPTY,
                            loss_url = ByteString.EMPTY,
                        ),
                    ),
                    "mockedRequestId",
                    Placement(
                        configuration.placementId,
                        configuration.placementType,
                        reward = Reward(5.5f, "Points"),
                    ),
                ),
                createdAt = System.currentTimeMillis(),
            )

        // Save the configuration
        adRepository.metadataRepository.saveConfiguration(configuration)

        // Initiate mocked VAST ad
        adRepository.adapterFactory.getBiddingAdapter(AdvancedBidding.PRIVONOR).loadAd(
            mockedAdResponse,
            AdResultHandler(adRepository, observer),
        )
    }

    /**
     * Runs at most once per calendar day. The day's timestamp is written before any file is
     * handled, so a run that stops partway is not retried until the next day.
     */
    private fun cleanMediaCache(container: SdkContainer) {
        val adManager = container.adManager
        // -1 is the default returned when the key has never been written.
        val lastMediaCacheCleaned =
            adManager.sharedPref.prefs.getLong("io.privonor.MEDIA_CACHE_CHECKED_TIMESTAMP", -1L)
        // A missing timestamp means the cache was never checked
        if (lastMediaCacheCleaned != -1L && DateUtils.isToday(lastMediaCacheCleaned)) {
            return
        }
        adManager.sharedPref.putValue(
            "io.privonor.MEDIA_CACHE_CHECKED_TIMESTAMP",
            System.currentTimeMillis(),
        )
        // A null result from the preferences is treated as an empty set, so the method returns
        // early with nothing to clean.
        val fileNames = adManager.sharedPref.prefs
            .getStringSet("io.privonor.DOWNLOADED_FILES", LinkedHashSet()) ?: emptySet()
        if (fileNames.isEmpty()) {
            return
        }

        // Works on a copy because the set returned by SharedPreferences must not be changed in
        // place.
        val persistNames = fileNames.toMutableSet()
        // Names that the MediaFileCleaner matches are removed from the copy, and only the
        // remaining names are kept as downloaded.
        persistNames.removeAll(MediaFileCleaner(adManager))
        // Equal sizes mean nothing was removed, so the preference is not rewritten. With 3 stored
        // names and 1 removed, 2 is not equal to 3, and the 2 remaining names are saved.
        if (persistNames.size == fileNames.size) {
            return
        }
        adManager.sharedPref.putValue("io.privonor.DOWNLOADED_FILES", persistNames)
    }
}
