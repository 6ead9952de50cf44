/*
 * Converts a VAST ad model to and from a JSON string and passes that adapter to its AdapterHolder
 * base. toJson stores each nested object (picked media file, video clicks, companions, media
 * files) as the string made by that object's own adapter, so these appear as JSON strings rather
 * than nested objects. fromJson reads the same keys back. It parses companions and media files
 * through their adapters and video clicks inline. Any field whose key is absent or empty keeps its
 * constructor default.
 */
package app.vast.model

import org.json.JSONArray
import org.json.JSONObject
import sdk.ad.cache.AdapterHolder
import sdk.ad.cache.JsonAdapter
import sdk.json.transform.JsonArrayMapper

/**
 * Every field is a mutable var with a default, so fromJson can start from an empty instance and
 * fill in only the keys it finds.
 */
data class VastModel(
    var pickedMediaFile: MediaFile? = null,
    var trackingUrls: Map<String, List<String>> = emptyMap(),
    /**
     * List of all the MediaFile associated with the VAST Ad.
     */
    var mediaFiles: List<MediaFile> = emptyList(),

    /**
     * Url for impression pings
     */
    var impressions: List<String> = emptyList(),
    /**
     * VideoClick
     */
    var videoClicks: VideoClicks? = null,

    var vastCompanions: List<VastCompanion> = emptyList()
) : AdapterHolder<VastModel>(jsonAdapter) {
    companion object {
        val jsonAdapter = object : JsonAdapter<VastModel> {
            override fun fromJson(json: String): VastModel {
                val jo = JSONObject(json)
                val vastModel = VastModel()

                // A null pickedMediaFile makes toJson drop the key, because org.json's put with
                // null removes it; optString then yields an empty string and the field stays null.
                jo.optString("pickedMediaFile").run {
                    if (isNotEmpty()) {
                        vastModel.pickedMediaFile = MediaFile.jsonAdapter.fromJson(this)
                    }
                }

                jo.optJSONArray("vastCompanions")?.apply {
                    vastModel.vastCompanions = (0 until length()).asSequence()
                        .map(JsonArrayMapper(this, VastCompanion.jsonAdapter))
                        .toList()
                }

                // The key is spelled videClicks on both write and read, so both sides must change
                // together. Here clickThrough falls back to an empty string when missing, not null
                // as in VideoClicks.fromJson. The empty string that VideoClicks.toJson returns
                // when nothing is set is skipped by the isNotEmpty check.
                jo.optString("videClicks").run {
                    if (isNotEmpty()) {
                        JSONObject(this).run {
                            vastModel.videoClicks = VideoClicks(optString("clickThrough")).apply {
                                optJSONArray("clickTracking")?.apply {
                                    clickTrackings = (0 until length()).asSequence()
                                        .map(JsonArrayMapper<String>(this, null))
                                        .toList()
                                }
                                optJSONArray("customClicks")?.apply {
                                    customClicks = (0 until length()).asSequence()
                                        .map(JsonArrayMapper<String>(this, null))
                                        .toList()
                                }
                            }
                        }
                    }
                }

                jo.optJSONArray("mediaFiles")?.apply {
                    vastModel.mediaFiles = (0 until length()).asSequence()
                        .map(JsonArrayMapper(this, MediaFile.jsonAdapter))
                        .toList()
                }

                // Each key holding a JSON array maps to its list of strings, and an empty array
                // still gives the key an empty list; keys whose value is not an array are left
                // out.
                jo.optJSONObject("trackingUrls")?.also { trackingUrlsJsonObj ->
                    vastModel.trackingUrls = mutableMapOf<String, List<String>>().also {
                        val keys = trackingUrlsJsonObj.keys()
                        while (keys.hasNext()) {
                            val key = keys.next()
                            val urls = mutableListOf<String>()
                            trackingUrlsJsonObj.optJSONArray(key)?.apply {
                                val trackingUrlsSize = length()
                                if (trackingUrlsSize > 0) {
                                    for (j in 0 until trackingUrlsSize) {
                                        urls.add(getString(j))
                                    }
                                }

                                it[key] = urls
                            }
                        }

                    }
                }

                jo.optJSONArray("impressions")?.apply {
                    vastModel.impressions = (0 until length()).asSequence()
                        .map(JsonArrayMapper<String>(this, null))
                        .toList()
                }

                return vastModel
            }

            override fun toJson(value: VastModel): String {
                val jo = JSONObject()
                jo.put("pickedMediaFile", value.pickedMediaFile?.run { adapter.toJson(this) })
                jo.put("videClicks", value.videoClicks?.run { adapter.toJson(this) })
                // Each companion and media file is serialized by its own adapter and stored as a
                // string element, which fromJson turns back into an object through
                // JsonArrayMapper.
                jo.put("vastCompanions", value.vastCompanions.toTypedArray().run {
                    JSONArray(this.map { it.adapter.toJson(it) })
                })

                // mediaFiles
                jo.put("mediaFiles", value.mediaFiles.toTypedArray().run {
                    JSONArray(this.map { it.adapter.toJson(it) })
                })

                // impressions
                jo.put("impressions", value.impressions.toTypedArray().run {
                    JSONArray(this)
                })

                // trackingUrls
                jo.put(
                    "trackingUrls", JSONObject(value.trackingUrls.toMap())
                )
                // JSONObject's map constructor turns each tracking URL list into a JSON array,
                // which is the shape the trackingUrls loop in fromJson reads back.
                return jo.toString()
            }

        }
    }
}
