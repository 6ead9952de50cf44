/*
 * Every key builds on "placementId_type": placement "p1" with type "video" gives "p1_video", and
 * its media key is "p1_video_io.privonor.MEDIA".
 */
package app.util

/**
 * The keys under which AdManager stores an ad, its media and its shown status.
 */
object KeyBuilder {
    fun buildCacheKey(placementId: String, type: String): String = "${placementId}_$type"

    fun buildMediaKey(placementId: String, type: String): String =
        "${buildCacheKey(placementId, type)}_io.privonor.MEDIA"

    fun buildStatusKey(placementId: String, type: String, requestId: String): String =
        "${buildCacheKey(placementId, type)}_${requestId}_io.privonor.AD_STATUS"
}
