/*
 * Checks whether a cached media file has expired, using the creation time stored in preferences
 * under its path. After seven days it deletes the file and the entry, then returns true.
 */
package app.ads.runtime

import android.text.format.DateUtils
import app.util.Logger
import java.io.File

class MediaFileCleaner(private val repository: AdManager) : (String) -> Boolean {
    override fun invoke(mediaFilePath: String): Boolean {
        // A path with no stored time reads as -1, so the file counts as expired at once.
        val creationTs = repository.sharedPref.prefs.getLong(mediaFilePath, -1L)
        // Media files expire seven days after they were stored
        val validTs = creationTs + (DateUtils.DAY_IN_MILLIS * 7L)
        val expired = System.currentTimeMillis() > validTs
        if (expired) {
            try {
                val file = File(mediaFilePath)
                if (file.exists()) file.delete()
            } catch (e: Exception) {
                Logger.warning("tryOptional WARNING", e)
            }
            // Runs even if the delete failed or the file was already gone.
            repository.sharedPref.removeValue(mediaFilePath)
        }
        return expired
    }
}
