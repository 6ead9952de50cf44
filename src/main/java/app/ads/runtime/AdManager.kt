/*
 * AdManager caches ad responses in a map shared by every instance and mirrors them into a
 * preferences store. It also assembles the app, SDK, session, user and device objects that go into
 * tracking parameters. Reads check the in-memory map first, then rebuild the entry from its stored
 * JSON and put it back in the map. When no SDK hash has been stored yet, saveConfiguration must
 * run before getSdk(null) or buildTrackingParameters, because both throw without a hash.
 */
package app.ads.runtime

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.pm.PackageInfoCompat
import app.ads.adapter.AdapterFactory
import sdk.ad.cache.CachedAdResponse
import app.vast.model.VastModel
import app.util.AppStorage
import app.util.DeviceInfo
import app.util.KeyBuilder
import app.util.Logger
import io.privonor.programmatic.api.shared.app.v1.App
import io.privonor.programmatic.api.shared.device.v1.Device
import io.privonor.programmatic.api.shared.placement.v1.PlacementType
import io.privonor.programmatic.api.shared.sdk.v1.SDK
import io.privonor.programmatic.api.shared.sdk.v1.Session
import io.privonor.programmatic.api.shared.tracking_parameters.v1.TrackingParameters
import io.privonor.programmatic.api.shared.user.v1.User
import io.privonor.programmatic.api.ssp.service.v1.RequestAdResponse
import io.privonor.programmatic.sdk.PrivonorGender
import io.privonor.programmatic.sdk.Configuration
import org.json.JSONObject

class AdManager(
    val context: Context,
    val sdkUtil: AppStorage,
    val deviceUtil: DeviceInfo,
    val userRepository: UserRepository,
    val sharedPref: PrefsStore,
    val adapterFactory: AdapterFactory
) {
    /**
     * Computed once on first access. Each package lookup fails on its own, so if getPackageInfo
     * throws, the result is App(ver = "", version_code = 0) with the bundle still set.
     */
    internal val lazyApp by lazy {
        val versionName = try {
            sdkUtil.context.packageManager
                .getPackageInfo(sdkUtil.context.packageName, 0)
                .versionName
        } catch (e: Exception) {
            Logger.error("tryOptional WARNING", e)
            null
        }
        val versionCode = try {
            PackageInfoCompat.getLongVersionCode(
                sdkUtil.context.packageManager.getPackageInfo(sdkUtil.context.packageName, 0)
            )
        } catch (e: Exception) {
            Logger.error("tryOptional WARNING", e)
            null
        }
        App(
            ver = versionName ?: "",
            bundle = context.packageName,
            version_code = versionCode ?: 0L
        )
    }

    /**
     * The session id is read only on first access, so a later change to userSessionId does not
     * reach this instance's Session.
     */
    private val lazySession by lazy {
        Session(userRepository.userSessionId)
    }

    /**
     * The key joins the placement id and type with "_", so "home" with BANNER gives "home_BANNER".
     * This must match the key getCachedAd builds.
     */
    fun cacheAdResponse(cacheableAdResponse: CachedAdResponse): Boolean {
        // Cache key: "<placementId>_<placementType>"
        val adKey = arrayOf(
            cacheableAdResponse.placementId,
            cacheableAdResponse.adResponse.placement.type.toString()
        ).joinToString("_")

        // The map is written before persistence, so a false return still leaves the ad readable
        // from memory for the life of the process.
        adCache[adKey] = cacheableAdResponse

        return try {
            sharedPref.putValue(
                adKey,
                cacheableAdResponse.adapter.toJson(cacheableAdResponse)
            )
            true
        } catch (e: Exception) {
            Logger.error("tryOptional WARNING", e)
            false
        }
    }

    fun getSession(): Session {
        return lazySession
    }

    /**
     * Year of birth comes back as -1 and gender as null when saveConfiguration never stored them.
     */
    fun getUser(externalUserId: String?): User {
        return User(
            id = userRepository.userUUID,
            year_of_birth = userRepository.sharedPref.prefs.getInt("io.privonor.USER_YOB", -1),
            gender = userRepository.sharedPref.prefs.getString("io.privonor.USER_GENDER", null),
            ext = User.Ext(
                external_user_id = externalUserId,
            )
        )
    }

    /**
     * An explicit sdkHash wins over the stored one. If both are null, requireNotNull throws
     * IllegalArgumentException.
     */
    fun getSdk(sdkHash: String?): SDK {
        val hash = sdkHash ?: sdkUtil.sharedPref.prefs
            .getString("io.privonor.programmatic.sdk.hash", null)
        val sdkPurifiedHashValue = requireNotNull(hash) {
            "SdkHash is missing"
        }

        // The name and version code are fixed here, not read from configuration.
        return SDK(
            hash = sdkPurifiedHashValue,
            name = "0.0.17",
            version_code = 170L
        )
    }

    companion object {
        @JvmField
        val adCache = mutableMapOf<String, Any>()
    }

    /**
     * Hash rules: with nothing stored, the configuration hash is saved, or else the manifest
     * meta-data value. With a stored hash, only a non-empty different value replaces it. For
     * example, stored "abc" with incoming "" keeps "abc", while incoming "def" overwrites it.
     */
    fun saveConfiguration(configuration: Configuration) {
        var sdkHash: String? = configuration.sdkHash
        val prevHash = sdkUtil.sharedPref.prefs
            .getString("io.privonor.programmatic.sdk.hash", null)

        if (prevHash == null) {
            if (sdkHash == null) {
                // Fall back to the hash declared in the app manifest's meta-data
                sdkHash = try {
                    sdkUtil.context.packageManager
                        .getApplicationInfo(sdkUtil.context.packageName, PackageManager.GET_META_DATA)
                        .metaData
                        ?.getString("io.privonor.programmatic.sdk.hash", null)
                } catch (e: Exception) {
                    Logger.error("tryOptional WARNING", e)
                    null
                }

                // Throwing here happens before gender, birth year or external user id are saved.
                requireNotNull(sdkHash) {
                    "SdkHash is missing"
                }
            }

            sdkUtil.sharedPref.putValue("io.privonor.programmatic.sdk.hash",
                sdkHash
            )
        } else if ( !sdkHash.isNullOrEmpty() && sdkHash != prevHash ) {
            sdkUtil.sharedPref.putValue("io.privonor.programmatic.sdk.hash", sdkHash)
        }

        // UNKNOWN gender and a null birth year leave earlier stored values in place, so this
        // method cannot clear them.
        if ( configuration.gender != PrivonorGender.UNKNOWN ) {
            userRepository.sharedPref.putValue("io.privonor.USER_GENDER", configuration.gender.gender)
        }

        val birthYear = configuration.birthYear
        if ( birthYear != null ) {
            userRepository.sharedPref.putValue("io.privonor.USER_YOB", birthYear)
        }

        // Passed through even when null, unlike gender and birth year.
        userRepository.setExternalUserId(configuration.externalUserId)
    }

    fun getCachedAd(placementId: String, type: PlacementType): CachedAdResponse? {
        val adKey = arrayOf(placementId, type.toString()).joinToString("_")
        val cachedAdResponse = adCache[adKey] as? CachedAdResponse

        if (cachedAdResponse == null ) {
            try {
                // A missing preference returns null straight away without touching the map.
                val jsonValue = sharedPref.prefs.getString(adKey, null) ?: return null
                val jsonObj = JSONObject(jsonValue)

                // The stored string is turned back into bytes with ISO-8859-1, which maps each
                // char to one byte. It only decodes if it was written with the same charset.
                val adResponse = RequestAdResponse.ADAPTER.decode(
                    jsonObj.getString("adResponse").toByteArray(Charsets.ISO_8859_1)
                )

                // optString yields "" for absent keys, so a missing media URL or path becomes an
                // empty string rather than null.
                val cachedAd = CachedAdResponse(
                    jsonObj.getString("placementId"),
                    jsonObj.getString("requestId"),
                    adResponse,
                    jsonObj.getLong("createdAt"),
                    jsonObj.optString("selectedMediaUrl"),
                    jsonObj.optString("selectedMediaFilePath"),
                )

                // A bad or absent vastModel is logged and left null without discarding the rebuilt
                // ad.
                cachedAd.vastModel = try {
                    VastModel.jsonAdapter.fromJson(jsonObj.optString("vastModel"))
                } catch (e: Exception) {
                    Logger.error("tryOptional WARNING", e)
                    null
                }

                adCache[adKey] = cachedAd

                return cachedAd
            } catch (e: Exception) {
                Logger.error("tryOptional WARNING", e)
            }
        }

        return cachedAdResponse
    }

    fun buildTrackingParameters(
        adResponse: RequestAdResponse
    ): TrackingParameters {
        // Auction and campaign fields come straight from bid_response, while placement is reused
        // from the response as is.
        val auction = TrackingParameters.Auction(
            auction_id = adResponse.bid_response.id,
            auction_bid_id = adResponse.bid_response.bid_id,
            auction_imp_id = adResponse.bid_response.imp_id,
            auction_seat_id = adResponse.bid_response.bidder.name
        )
        val app = lazyApp
        // Throws if no SDK hash has ever been stored.
        val sdk = getSdk(null)
        val session = getSession()
        val user = getUser(
            userRepository.sharedPref.prefs.getString("io.privonor.EXTERNAL_USER_ID", null)
        )
        // The advertiser id may be null when neither the map nor preferences hold one.
        val device = deviceUtil.buildDevice(advertiserId = getGoogleAdvertiserId())
        val campaign = TrackingParameters.Campaign(
            id = adResponse.bid_response.cid,
            advertiser_id = adResponse.bid_response.crid,
            lang = adResponse.bid_response.language,
            creative_bundle = adResponse.bid_response.bundle
        )
        val placement = adResponse.placement

        return TrackingParameters(
            auction = auction,
            sdk = sdk,
            session = session,
            user = user,
            device = device,
            campaign = campaign,
            app = app,
            placement = placement
        )
    }

    fun getDeviceExt(): Device.Ext = Device.Ext(gaid = getGoogleAdvertiserId())

    fun getGoogleAdvertiserId(): String? {
        // A non-String value under this key in the map is treated as absent, and lookup falls back
        // to preferences.
        return adCache["io.privonor.GOOGLE_ADVERTISER_ID"] as? String
            ?: sharedPref.prefs.getString("io.privonor.GOOGLE_ADVERTISER_ID", null)
    }

    fun setAdStatus(
        placementId: String,
        requestId: String,
        type: PlacementType
    ) {
        // Status key: "<placementId>_<placementType>_<requestId>_io.privonor.AD_STATUS"
        val adStatusKey = arrayOf(
            placementId,
            type.toString(),
            requestId,
            "io.privonor.AD_STATUS"
        ).joinToString("_")

        adCache[adStatusKey] = true
        sharedPref.putValue(adStatusKey, true)
    }

    fun clearPlacement(
        placementId: String,
        type: PlacementType,
        requestId: String
    ) {
        // Removal only reaches entries written by cacheAdResponse and setAdStatus if KeyBuilder
        // produces the same "_"-joined keys they build.
        KeyBuilder.buildCacheKey(
            placementId,
            type.toString()
        ).run {
            // Only this placement's ad and status leave the in-memory cache.
            adCache.remove(this)
            // The bare placement id is removed from preferences too, separately from the composite
            // key.
            sharedPref.removeValue(placementId)
            sharedPref.removeValue(this)
            // The media key is cleared from preferences only, never from the in-memory map.
            KeyBuilder.buildMediaKey(placementId, type.toString()).run {
                sharedPref.removeValue(this)
            }
            KeyBuilder.buildStatusKey(
                placementId,
                type.toString(),
                requestId
            ).run {
                adCache.remove(this)
                sharedPref.removeValue(this)
            }
        }
    }

    /**
     * Null or empty paths are ignored. Otherwise the path's timestamp is refreshed on every call,
     * and the path joins the stored set of downloaded files.
     */
    fun recordDownloadedFile(filePath: String?) {
        try {
            if (filePath.isNullOrEmpty()) return
            // A mutable copy is edited instead of the set that getStringSet returns.
            val updated = (sharedPref.prefs
                .getStringSet("io.privonor.DOWNLOADED_FILES", LinkedHashSet<String>()) ?: emptySet())
                .toMutableSet()
            sharedPref.putValue(filePath, System.currentTimeMillis())
            // The set is rewritten only when the path is new, since add returns false for a
            // duplicate.
            if (updated.add(filePath)) {
                sharedPref.putValue("io.privonor.DOWNLOADED_FILES", updated)
            }
        } catch (e: Exception) {
            Logger.error("tryOptional WARNING", e)
        }
    }
}
