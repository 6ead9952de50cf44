/*
 * Data class that VastXmlParser fills from a MediaFile element; MediaPicker chooses among these,
 * and VastPlayer plays the chosen one. url and localFilePath are its only mutable fields.
 * jsonAdapter, which is passed to AdapterHolder, converts it to and from JSON under keys that
 * differ from the property names: url is stored as "value" and localFilePath as "mediaLocalPath".
 */
package app.vast.model

import org.json.JSONObject
import sdk.ad.cache.AdapterHolder
import sdk.ad.cache.JsonAdapter

/**
 * One MediaFile of a VAST Linear creative: its URL with its attributes, and where it was
 * downloaded to.
 */
data class MediaFile(
    var url: String? = null,
    val id: String? = null,
    val delivery: String? = null,
    val type: String? = null,
    val bitrate: Int = 0,
    val width: Int = 0,
    val height: Int = 0,
    val scalable: Boolean = false,
    val maintainAspectRatio: Boolean = false,
    val apiFramework: String? = null,
    var localFilePath: String? = null
) : AdapterHolder<MediaFile>(jsonAdapter) {

    companion object {
        val jsonAdapter = object : JsonAdapter<MediaFile> {
            // optString gives "" for a missing key, and org.json's put drops null values. So a
            // null url or localFilePath written by toJson comes back as "", which is why
            // MediaPicker and VastPlayer check isNullOrEmpty. Missing numbers read as 0 and
            // missing flags as false.
            override fun fromJson(json: String): MediaFile = JSONObject(json).run {
                MediaFile(
                    optString("value"),
                    optString("id"),
                    optString("delivery"),
                    optString("type"),
                    optInt("bitrate"),
                    optInt("width"),
                    optInt("height"),
                    optBoolean("scalable"),
                    optBoolean("maintainAspectRatio"),
                    optString("apiFramework"),
                    optString("mediaLocalPath")
                )
            }

            override fun toJson(value: MediaFile): String = JSONObject().apply {
                put("value", value.url)
                put("id", value.id)
                put("delivery", value.delivery)
                put("type", value.type)
                put("bitrate", value.bitrate)
                put("width", value.width)
                put("height", value.height)
                put("scalable", value.scalable)
                put("maintainAspectRatio", value.maintainAspectRatio)
                put("apiFramework", value.apiFramework)
                put("mediaLocalPath", value.localFilePath)
            }.toString()
        }
    }
}
