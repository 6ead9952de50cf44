/*
 * Drops entries with no URL, a mime type outside the set or streaming delivery, then takes the one
 * whose pixel area is nearest the display's. An empty list, or one with no survivor, gives null.
 */
package app.vast.picker

import android.content.Context
import app.vast.model.MediaFile
import kotlin.math.abs

/**
 * Picks the media file this device plays best: a progressive file of a type Android plays,
 * whose size is closest to the screen's.
 */
class MediaPicker(private val context: Context) {

    fun pick(mediaFiles: List<MediaFile>): MediaFile? {
        val metrics = context.resources.displayMetrics
        // Areas are Long to avoid overflow. On a 1080x1920 screen (2,073,600 px), a 1920x1080 file
        // scores 0 and beats 1280x720 at 1,152,000; ties go to the earlier file.
        val screenArea = metrics.widthPixels.toLong() * metrics.heightPixels
        return mediaFiles
            .filter { !it.url.isNullOrEmpty() && it.type in SUPPORTED_TYPES && it.delivery != "streaming" }
            .minByOrNull { abs(it.width.toLong() * it.height - screenArea) }
    }

    private companion object {
        val SUPPORTED_TYPES = setOf("video/mp4", "video/3gpp", "video/webm")
    }
}
