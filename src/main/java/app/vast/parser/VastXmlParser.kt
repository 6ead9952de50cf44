/*
 * parse builds a DOM from the trimmed string and collects everything by tag name across the tree.
 * Media files, tracking URLs and video clicks come from the first Linear element, while
 * impressions and companions come from anywhere in the document. The media files go to MediaPicker
 * for the pickedMediaFile that VastPlayer plays. The factory runs with its defaults, so tag names
 * must match exactly as written.
 */
package app.vast.parser

import app.vast.model.MediaFile
import app.vast.model.VastCompanion
import app.vast.model.VastModel
import app.vast.model.VideoClicks
import app.vast.picker.MediaPicker
import org.w3c.dom.Element
import java.io.StringReader
import javax.xml.parsers.DocumentBuilderFactory
import org.xml.sax.InputSource

/**
 * Reads an inline VAST document into a [VastModel] and picks the media file to play. A document
 * that is not XML throws.
 */
class VastXmlParser(private val mediaPicker: MediaPicker) {

    fun parse(xml: String): VastModel {
        // Whitespace ahead of an XML declaration is a parse error, hence the trim.
        val root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(InputSource(StringReader(xml.trim()))).documentElement
        // getElementsByTagName searches all descendants in document order, so this is the first
        // Linear anywhere; with several creatives, only the first one's files are read.
        val linear = root.first("Linear")
        val mediaFiles = linear?.all("MediaFile")?.map {
            // An absent attribute reads as "", so sizes and bitrate fall back to 0 and the flags
            // to false. toBoolean accepts "true" in any case.
            MediaFile(
                it.text(),
                it.getAttribute("id"),
                it.getAttribute("delivery"),
                it.getAttribute("type"),
                it.getAttribute("bitrate").toIntOrNull() ?: 0,
                it.getAttribute("width").toIntOrNull() ?: 0,
                it.getAttribute("height").toIntOrNull() ?: 0,
                it.getAttribute("scalable").toBoolean(),
                it.getAttribute("maintainAspectRatio").toBoolean(),
                it.getAttribute("apiFramework")
            )
        } ?: emptyList()
        // The map keeps first-seen order. Names are upper-cased, so "firstQuartile" becomes
        // "FIRSTQUARTILE", the key that VastPlayer's sendEvent looks up; repeats of one event
        // append their URLs.
        val trackingUrls = linkedMapOf<String, MutableList<String>>()
        linear?.first("TrackingEvents")?.all("Tracking")?.forEach {
            trackingUrls.getOrPut(it.getAttribute("event").uppercase()) { mutableListOf() }.add(it.text())
        }
        // This is null when there is no VideoClicks element, and clickThrough is null when that
        // child is absent.
        val videoClicks = linear?.first("VideoClicks")?.let { clicks ->
            VideoClicks(
                clicks.first("ClickThrough")?.text(),
                clicks.all("ClickTracking").map { it.text() },
                clicks.all("CustomClick").map { it.text() }
            )
        }
        // Empty Impression elements are dropped, and Companion elements are gathered from the
        // whole document.
        return VastModel(
            pickedMediaFile = mediaPicker.pick(mediaFiles),
            trackingUrls = trackingUrls,
            mediaFiles = mediaFiles,
            impressions = root.all("Impression").map { it.text() }.filter { it.isNotEmpty() },
            videoClicks = videoClicks,
            vastCompanions = root.all("Companion").map(::companion)
        )
    }

    /**
     * Companion tracking names are kept as written, not upper-cased; associate keeps the last URL
     * for a repeated name.
     */
    private fun companion(element: Element): VastCompanion {
        val static = element.first("StaticResource")
        return VastCompanion(
            static?.text(),
            element.first("HTMLResource")?.text(),
            element.first("IFrameResource")?.text(),
            element.first("CompanionClickThrough")?.text()
        ).apply {
            type = static?.getAttribute("creativeType")
            trackingEvents = element.all("Tracking").associate { it.getAttribute("event") to it.text() }
        }
    }

    /**
     * The cast holds because getElementsByTagName returns only elements.
     */
    private fun Element.all(tag: String): List<Element> =
        getElementsByTagName(tag).let { nodes -> (0 until nodes.length).map { nodes.item(it) as Element } }

    private fun Element.first(tag: String): Element? = all(tag).firstOrNull()

    /**
     * textContent also includes CDATA content; the trim removes the whitespace and line breaks
     * around it.
     */
    private fun Element.text(): String = textContent.trim()
}
