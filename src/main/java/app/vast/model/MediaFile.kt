package app.vast.model

import org.json.JSONObject
import sdk.ad.cache.AdapterHolder
import sdk.ad.cache.JsonAdapter

/**
 * One MediaFile of a VAST Linear creative: its URL ([value]) with its attributes, and where it was
 * downloaded to.
 */
data class MediaFile(
    var value: String? = null,
    val id: String? = null,
    val delivery: String? = null,
    val type: String? = null,
    val bitrate: Int = 0,
    val width: Int = 0,
    val height: Int = 0,
    val scalable: Boolean = false,
    val maintainAspectRatio: Boolean = false,
    val apiFramework: String? = null,
    var mediaLocalPath: String? = null
) : AdapterHolder<MediaFile>(jsonAdapter) {

    val url: String?
        get() = value

    var localFilePath: String?
        get() = mediaLocalPath
        set(path) {
            mediaLocalPath = path
        }

    companion object {
        val jsonAdapter = object : JsonAdapter<MediaFile> {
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
                put("value", value.value)
                put("id", value.id)
                put("delivery", value.delivery)
                put("type", value.type)
                put("bitrate", value.bitrate)
                put("width", value.width)
                put("height", value.height)
                put("scalable", value.scalable)
                put("maintainAspectRatio", value.maintainAspectRatio)
                put("apiFramework", value.apiFramework)
                put("mediaLocalPath", value.mediaLocalPath)
            }.toString()
        }
    }
}
