/*
 * Holds one cached ad response for a placement and its companion adapter that turns it into a JSON
 * string and back. The binary ad response is encoded to bytes and stored as an ISO-8859-1 string.
 * The plain fields become JSON properties. The optional VAST model is nested as its own JSON
 * string.
 */
package sdk.ad.cache

import io.privonor.programmatic.api.ssp.service.v1.RequestAdResponse
import org.json.JSONObject
import app.vast.model.VastModel
import app.util.Logger

/**
 * The media URL, file path and VAST model are mutable, so a cached entry can be filled in after it
 * is created.
 */
class CachedAdResponse(
        val placementId: String,
        val requestId: String,
        val adResponse: RequestAdResponse,
        val createdAt: Long,
        var selectedMediaUrl: String? = null,
        var selectedMediaFilePath: String? = null,
        var vastModel: VastModel? = null
) : AdapterHolder<CachedAdResponse>(ADAPTER) {

    companion object {

        @JvmField
        internal val ADAPTER: JsonAdapter<CachedAdResponse> =
                object : JsonAdapter<CachedAdResponse> {

                    override fun fromJson(json: String): CachedAdResponse {
                        val jo = JSONObject(json)
                        // getString and getLong throw when the key is missing, so placementId,
                        // requestId, createdAt and adResponse are required in stored JSON.
                        val placementId = jo.getString("placementId")
                        val requestId = jo.getString("requestId")
                        val createdAt = jo.getLong("createdAt")
                        // A null URL or path is written as an absent key, because org.json's put
                        // with null removes the key, so a round trip turns null into an empty
                        // string.
                        val selectedMediaUrl = jo.optString("selectedMediaUrl", "")
                        val selectedMediaFilePath = jo.optString("selectedMediaFilePath", "")

                        val adResponseJson = jo.getString("adResponse")
                        // ISO-8859-1 maps each byte value 0 to 255 to exactly one char and back,
                        // so the encoded bytes survive the String round trip unchanged.
                        val adResponse =
                                RequestAdResponse.ADAPTER.decode(
                                        adResponseJson.toByteArray(Charsets.ISO_8859_1)
                                )
                        val cr =
                                CachedAdResponse(
                                        placementId,
                                        requestId,
                                        adResponse,
                                        createdAt,
                                        selectedMediaUrl,
                                        selectedMediaFilePath
                                )
                        /**
                         * try json from VastModel in case of Ad response have the vast information.
                         */
                        var vastModel: VastModel? = null
                        // If VAST parsing throws, including when the key is absent, the exception
                        // is logged and the entry stays usable with vastModel left null.
                        try {
                            vastModel = VastModel.jsonAdapter.fromJson(jo.optString("vastModel", ""))
                        } catch (e: Exception) {
                            Logger.warning("tryOptional WARNING", e)
                        }
                        cr.vastModel = vastModel
                        return cr
                    }

                    override fun toJson(value: CachedAdResponse): String {
                        val transportableAdResponse =
                                RequestAdResponse.ADAPTER.encode(value.adResponse)
                        val jo = JSONObject()
                        jo.put(
                                "adResponse",
                                String(transportableAdResponse, Charsets.ISO_8859_1)
                        )
                        jo.put("placementId", value.placementId)
                        jo.put("requestId", value.requestId)
                        jo.put("createdAt", value.createdAt)
                        jo.put("selectedMediaUrl", value.selectedMediaUrl)
                        jo.put("selectedMediaFilePath", value.selectedMediaFilePath)
                        // The VAST model serializes itself through its own adapter, and a null
                        // model leaves the key out.
                        jo.put("vastModel", value.vastModel?.let { it.adapter.toJson(it) })
                        return jo.toString()
                    }
                }
    }
}
