/*
 * Stands in for bids that cannot be served: each load fails with an AdException naming the
 * placement, and showing does nothing.
 */
package app.ads.adapter

import android.content.Context
import app.ads.adapter2.AdAdapter
import app.ads.adapter2.Validatable
import sdk.ad.cache.CachedAdResponse
import app.ads.error.AdException
import io.privonor.programmatic.api.shared.placement.v1.PlacementType
import io.privonor.programmatic.domain.PrivonorResults

/**
 * Returned for UNSUPPORTED advanced bidding.
 */
class UnsupportedAdapter : AdAdapter {


    override fun setAdapterInfo(adapterInfo: Validatable?) {
        // No-Op
    }

    override fun loadAd(
        cacheableAdResponse: CachedAdResponse,
        callback: (PrivonorResults<*>) -> Unit
    ) {
        // The callback runs before loadAd returns.
        callback(PrivonorResults.Fail(AdException("Ad with placementId: ${cacheableAdResponse.placementId} is not supported")))
    }

    override fun showAd(context: Context, placementId: String, type: PlacementType) {
        // No-op
    }

    override fun isInitialized(): Boolean {
        return true
    }

    /**
     * Never ready, even though isInitialized returns true.
     */
    override fun isAdReady(cacheableAdResponse: CachedAdResponse): Boolean {
        return false
    }
}
