/*
 * Built by VastXmlParser from a Companion element, or restored by jsonAdapter. After construction
 * only type, localPath and trackingEvents change; localPath is set by CompanionDownloadCallback
 * once the image is saved. staticResource prefers that local file to the remote URL, and isEmpty
 * reports when there is no image, HTML or iframe content at all.
 */
package app.vast.model

import org.json.JSONObject
import sdk.ad.cache.AdapterHolder
import sdk.ad.cache.JsonAdapter

/**
 * A VAST companion (the end card): a static image, HTML or an iframe, with its click-through and
 * its tracking URLs by event name.
 */
class VastCompanion(
    entryStaticResource: String? = null,
    entryHtmlResource: String? = null,
    entryIframeResource: String? = null,
    entryClickThrough: String? = null,
    entryStaticResourceFilePath: String? = null
) : AdapterHolder<VastCompanion>(jsonAdapter) {

    /** The static image's URL as the VAST document gives it. */
    val url: String? = entryStaticResource

    /** The static image's mime type (its creativeType). */
    var type: String? = null

    /** Where the static image was downloaded to. */
    var localPath: String? = entryStaticResourceFilePath

    /** The image to show: the downloaded file when there is one, else its URL. */
    val staticResource: String?
        get() = localPath.takeUnless { it.isNullOrEmpty() } ?: url

    val htmlResource: String? = entryHtmlResource
    val iframeResource: String? = entryIframeResource
    val clickThrough: String? = entryClickThrough

    /**
     * Maps an event name to a single URL; the parser keeps the last URL when one event appears
     * twice.
     */
    var trackingEvents: Map<String, String> = emptyMap()

    /**
     * This goes through staticResource, so a companion whose image has been saved locally is not
     * empty even without a URL.
     */
    val isEmpty: Boolean
        get() = staticResource.isNullOrEmpty() && htmlResource.isNullOrEmpty() && iframeResource.isNullOrEmpty()

    companion object {
        val jsonAdapter = object : JsonAdapter<VastCompanion> {
            override fun fromJson(json: String): VastCompanion {
                val jo = JSONObject(json)
                // The arguments are positional: static URL, HTML, iframe, click-through, then the
                // local file path. Absent keys arrive as "", which every isNullOrEmpty check
                // treats like null.
                return VastCompanion(
                    jo.optString("staticResource"),
                    jo.optString("htmlResource"),
                    jo.optString("iframeResource"),
                    jo.optString("clickThrough"),
                    jo.optString("staticResourceFilePath")
                ).apply {
                    // With no "trackingEvent" object, the map stays empty.
                    jo.optJSONObject("trackingEvent")?.let { events ->
                        trackingEvents = events.keys().asSequence().associateWith { events.optString(it) }
                    }
                }
            }

            override fun toJson(value: VastCompanion): String = JSONObject().apply {
                // The URL is written here rather than the staticResource getter, so the remote URL
                // and the local path each survive a round trip.
                put("staticResource", value.url)
                put("htmlResource", value.htmlResource)
                put("iframeResource", value.iframeResource)
                put("clickThrough", value.clickThrough)
                put("staticResourceFilePath", value.localPath)
                put("trackingEvent", JSONObject(value.trackingEvents))
            }.toString()
        }
    }
}
