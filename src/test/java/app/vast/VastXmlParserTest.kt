/*
 * Tests VastXmlParser on a VAST document from the test resources, and MediaPicker on hand-built
 * media files. The parse test covers impressions, tracking keyed by event, the click-through and
 * click trackers, both media files, the picked file and the single companion. The picker test
 * checks which file is chosen for the Robolectric screen and that unplayable files are refused.
 */
package app.vast

import app.vast.model.MediaFile
import app.vast.parser.VastXmlParser
import app.vast.picker.MediaPicker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VastXmlParserTest {
    /**
     * The picker reads the application's display metrics, so its choice depends on the Robolectric
     * screen size.
     */
    private val picker = MediaPicker(RuntimeEnvironment.getApplication())

    @Test
    fun inlineVastIsReadWithEveryPart() {
        val xml = javaClass.getResourceAsStream("/backend/vast.xml")!!.reader().readText().replace("{{http}}", "http://h")
        val model = VastXmlParser(picker).parse(xml)
        assertEquals(listOf("http://h/track/impression"), model.impressions)
        // Linear tracking is looked up by the upper-case key FIRSTQUARTILE, while companion
        // tracking keeps creativeView in its original case.
        assertEquals(listOf("http://h/track/firstQuartile"), model.trackingUrls["FIRSTQUARTILE"])
        assertEquals("http://h/landing", model.videoClicks?.clickThrough)
        assertEquals(listOf("http://h/track/click"), model.videoClicks?.clickTrackings)
        assertEquals(2, model.mediaFiles.size)
        // Of the two media files, the parsed model picks the low one.
        assertEquals("http://h/media/low.mp4", model.pickedMediaFile?.url)
        val companion = model.vastCompanions.single()
        assertEquals("http://h/media/endcard.png", companion.url)
        assertEquals("image/png", companion.type)
        assertEquals("http://h/landing", companion.clickThrough)
        assertEquals(mapOf("creativeView" to "http://h/track/creativeView"), companion.trackingEvents)
    }

    @Test
    fun pickerTakesAPlayableFileClosestToTheScreen() {
        val metrics = RuntimeEnvironment.getApplication().resources.displayMetrics
        // Files are progressive by default, so each candidate differs only in what the test
        // varies.
        fun file(id: String, type: String, w: Int, h: Int, delivery: String = "progressive") =
            MediaFile("http://h/$id", id, delivery, type, 0, w, h)
        // Exactly the screen's pixel size, so no candidate can fit it more closely.
        val closest = file("closest", "video/webm", metrics.widthPixels, metrics.heightPixels)
        val files = listOf(
            file("huge", "video/mp4", 4 * metrics.widthPixels, 4 * metrics.heightPixels),
            closest,
            file("flash", "video/x-flv", metrics.widthPixels, metrics.heightPixels),
            file("stream", "video/mp4", metrics.widthPixels, metrics.heightPixels, delivery = "streaming"),
        )
        // huge is playable but four times the screen in each dimension, flash has the video/x-flv
        // type, and stream is delivered by streaming. closest wins.
        assertEquals(closest, picker.pick(files))
        // Dropping the first two leaves only flash and stream. Neither is taken, so pick returns
        // null.
        assertNull(picker.pick(files.drop(2)))
    }
}
