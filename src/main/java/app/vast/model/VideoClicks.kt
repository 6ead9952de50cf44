/*
 * Holds a VAST video's click-through URL, click tracking URLs and custom click URLs, and converts
 * them to and from a JSON string for AdapterHolder. toJson leaves out a null clickThrough and any
 * empty list. fromJson restores the absent parts as null or empty lists.
 */
package app.vast.model

import org.json.JSONArray
import org.json.JSONObject
import sdk.ad.cache.AdapterHolder
import sdk.ad.cache.JsonAdapter
import sdk.json.transform.JsonArrayMapper

data class VideoClicks(
    var clickThrough: String? = null,
    var clickTrackings: List<String> = emptyList(),
    var customClicks: List<String> = emptyList()
) : AdapterHolder<VideoClicks>(jsonAdapter) {
    companion object {
        val jsonAdapter = object : JsonAdapter<VideoClicks> {
            override fun fromJson(json: String): VideoClicks {
                val jo = JSONObject(json)
                // toJson drops a null clickThrough, so a missing key reads back as null.
                val videoClicks = VideoClicks(jo.optString("clickThrough", null))
                // The tracking list uses the singular key clickTracking on both sides, the same
                // key VastModel reads inline.
                jo.optJSONArray("clickTracking")?.apply {
                    videoClicks.clickTrackings = (0 until length()).asSequence()
                        .map(JsonArrayMapper<String>(this, null))
                        .toList()
                }

                jo.optJSONArray("customClicks")?.apply {
                    videoClicks.customClicks = (0 until length()).asSequence()
                        .map(JsonArrayMapper<String>(this, null))
                        .toList()
                }

                return videoClicks
            }

            override fun toJson(value: VideoClicks): String {
                val jo = JSONObject().apply {
                    put("clickThrough", value.clickThrough)
                    if (value.clickTrackings.isNotEmpty()) {
                        put("clickTracking", JSONArray(value.clickTrackings.toTypedArray()))
                    }

                    if (value.customClicks.isNotEmpty()) {
                        put("customClicks", JSONArray(value.customClicks.toTypedArray()))
                    }
                }
                // With a null clickThrough and both lists empty the object has no keys, so an
                // empty string is returned instead of an empty JSON object; VastModel.fromJson
                // skips such an empty value.
                return if (jo.length() > 0) {
                    jo.toString()
                } else ""
            }

        }
    }
}
