/*
 * Loads and shows ads whose markup comes inside the bid response itself. loadAd sorts each
 * response by its API framework. MRAID 2 responses go straight into the AdManager cache. Other
 * non-empty markup goes to VastParser along with a VastResponseHandler, which finishes caching and
 * reports through the same callback. showAd later reads the cached response for the placement and
 * starts the matching player activity, so the MRAID activity is picked only for an ad that a load
 * has cached.
 */
package app.ads.adapter

import android.app.Application
import android.content.Context
import android.content.Intent
import app.ads.adapter2.AdAdapter
import app.ads.adapter2.Validatable
import sdk.ad.cache.CachedAdResponse
import app.ads.runtime.AdManager
import app.ads.runtime.VastParser
import app.util.Logger
import io.privonor.programmatic.api.shared.placement.v1.PlacementType
import io.privonor.programmatic.api.third_party.iab.openrtb.v2.APIFramework
import io.privonor.programmatic.domain.PrivonorResults
import io.privonor.programmatic.player.mraid.ui.PrivonorMraidActivity
import io.privonor.programmatic.player.vast.ui.VastPlayerActivity
import sdk.error.PrivonorException

class ProgrammaticAdapter(
    val application: Application,
    val metadataRepository: AdManager,
    val parserRepo: VastParser,
) : AdAdapter {


    /**
     * Adapter info is ignored, so refreshAdapter has no effect on this adapter.
     */
    override fun setAdapterInfo(adapterInfo: Validatable?) {
        // No-Op
    }

    override fun loadAd(
        cacheableAdResponse: CachedAdResponse,
        callback: (PrivonorResults<*>) -> Unit
    ) {
        // MRAID markup needs no parsing, so the response is cached as it is and success is
        // reported at once with its placement id.
        if (cacheableAdResponse.adResponse.bid_response.api == APIFramework.MRAID_2) {
            metadataRepository.cacheAdResponse(cacheableAdResponse)
            callback(PrivonorResults.Success(cacheableAdResponse.placementId))
        } else {
            Logger.debug("handleVastAd: Vast response received")
            val placementId = cacheableAdResponse.placementId
            val adm = cacheableAdResponse.adResponse.bid_response.adm

            // Empty markup cannot be parsed as VAST, so the load fails here without reaching the
            // parser.
            if (adm.isEmpty()) {
                Logger.debug("handleVastAd: empty ADM so this is a probably Mintegral Response: bidId: ${cacheableAdResponse.adResponse.bid_response.bid_id}")
                callback(PrivonorResults.Fail(PrivonorException("Ad markup is empty")))
            } else {
                // Success or failure is reported later by VastResponseHandler when it gets the
                // parse result, not by this method.
                parserRepo.parseAsync(
                    vastXml = adm,
                    callback = VastResponseHandler(
                        cacheableAdResponse,
                        this,
                        callback,
                        placementId
                    )
                )
            }
        }
    }

    override fun showAd(context: Context, placementId: String, type: PlacementType) {
        val ad = metadataRepository.getCachedAd(placementId, type)

        // If nothing is cached for this placement and type, api is null and the VAST player is
        // chosen.
        val api = ad?.adResponse?.bid_response?.api

        val intent = Intent(
            context,
            if (api == APIFramework.MRAID_2) {
                PrivonorMraidActivity::class.java
            } else {
                VastPlayerActivity::class.java
            }
        )

        // Only the placement id and the type value go into the intent; the cached ad itself is not
        // passed.
        intent.putExtra("Privonor_Ad_Placement_Id", placementId)
        intent.putExtra("Privonor_Ad_Placement_Type", type.value)

        context.startActivity(intent)
    }

    /**
     * Needs no setup, so it reports initialized at once; isAdReady likewise returns true for any
     * response without checking it.
     */
    override fun isInitialized(): Boolean {
        return true
    }

    override fun isAdReady(cacheableAdResponse: CachedAdResponse): Boolean {
        return true
    }
}
