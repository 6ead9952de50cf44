/*
 * Declares what an ad network adapter must provide, plus a helper object for bidding checks, hex
 * digests, and view visibility and screen position. A caller passes adapter settings through
 * setAdapterInfo, then loads a cached bid response with loadAd, whose result arrives only through
 * the callback. It can then ask isAdReady and finally call showAd with a placement id and type.
 */
package app.ads.adapter2

import android.content.Context
import android.graphics.PointF
import android.view.View
import app.util.Logger
import io.privonor.programmatic.api.shared.advanced_bidding.v1.AdvancedBidding
import io.privonor.programmatic.api.shared.placement.v1.PlacementType
import io.privonor.programmatic.domain.PrivonorResults
import java.math.BigInteger
import java.security.MessageDigest
import sdk.ad.cache.CachedAdResponse

/**
 * Contract for an ad network adapter. loadAd reports its outcome only through the callback it is
 * given.
 */
interface AdAdapter {
    fun isInitialized(): Boolean
    fun setAdapterInfo(adapterInfo: Validatable?)
    fun loadAd(cacheableAdResponse: CachedAdResponse, callback: (PrivonorResults<*>) -> Unit)
    fun showAd(context: Context, placementId: String, type: PlacementType)

    fun isAdReady(cacheableAdResponse: CachedAdResponse): Boolean

    object AdvancedBiddingCheck {
        fun isPrivonor(ab: AdvancedBidding) = ab == AdvancedBidding.PRIVONOR
        fun md5(s: String): String = digest(s, "MD5")
        fun sha1(s: String): String = digest(s, "SHA-1")

        /**
         * Hashes the string's UTF-8 bytes and prints the digest as unsigned hex through BigInteger
         * with signum 1. Leading zero nibbles are therefore dropped, so a digest starting with
         * byte 0x0f prints as "f…" rather than "0f…". An unknown algorithm name throws, is logged,
         * and ends as "".
         */
        fun digest(s: String, algo: String): String {
            // Empty input is returned unchanged
            if (s.isEmpty()) return s

            val hash = try {
                MessageDigest.getInstance(algo)
                    .apply { update(s.toByteArray()) }
                    .let { BigInteger(1, it.digest()).toString(16) }
            } catch (e: Exception) {
                Logger.warning("tryOptional WARNING", e)
                null
            }
            // A failed digest and an empty input both yield an empty string, so callers cannot
            // tell them apart.
            return hash ?: ""
        }

        fun hide(view: View) {
            view.visibility = View.GONE
        }

        fun setVisible(view: View) {
            view.visibility = View.VISIBLE
        }

        /**
         * getLocationOnScreen fills index 0 with x and index 1 with y of the view's top-left
         * corner, in pixels.
         */
        fun getScreenLocation(view: View): PointF {
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            return PointF(location[0].toFloat(), location[1].toFloat())
        }
    }

}
