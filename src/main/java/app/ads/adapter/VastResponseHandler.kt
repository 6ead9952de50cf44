/*
 * Finishes a VAST load once the parser returns. On success it stores the VastModel on the cached
 * response, then finds or downloads the picked media file under filesDir/privonor/media. Next it
 * starts on the first companion, writes the media path and URL onto the response, caches the
 * response in AdManager and reports success with the placement id. On failure it forwards the
 * parser's result unchanged. The companion request is queued on the downloader's OkHttp client and
 * not awaited, so success can be reported before the companion is stored.
 */
package app.ads.adapter

import android.webkit.MimeTypeMap
import android.webkit.URLUtil
import sdk.ad.cache.CachedAdResponse
import app.ads.di.SdkContainer
import app.vast.callback.VastCallback
import app.vast.model.VastCompanion
import app.vast.model.VastModel
import app.ads.runtime.AdManager
import app.ads.util.CompanionDownloadCallback
import app.util.Logger
import io.privonor.programmatic.api.shared.placement.v1.Placement
import io.privonor.programmatic.domain.PrivonorResults
import okhttp3.Request
import java.io.File

class VastResponseHandler(
    private val adResponse: CachedAdResponse,
    private val adapter: ProgrammaticAdapter,
    private val callback: (PrivonorResults<*>) -> Unit,
    private val placementId: String
) : VastCallback {
    override fun onComplete(result: PrivonorResults<VastModel>) {
        Logger.info("loadAdAsync: finish processing xml")
        if (result is PrivonorResults.Success) {
            Logger.info("loadAdAsync: vast processed successfuly")
            adResponse.vastModel = result.result

            val context = adapter.application
            // Any exception while resolving the media file is logged and leaves the path null, and
            // the load still goes on to succeed.
            val pickedFilePath: String? = try {
                val mediaFile = result.result.pickedMediaFile
                val url = mediaFile?.url
                val type = mediaFile?.type
                if (!url.isNullOrEmpty()) {
                    // If the guessed name is clip and the mime type maps to mp4, the name becomes
                    // clip.mp4; a name that already ends in mp4 is kept as it is.
                    var fileName = URLUtil.guessFileName(url, null, type)
                    // fall back to mp4 when the mime type has no known extension
                    val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type) ?: "mp4"
                    if (!fileName.endsWith(extension)) {
                        fileName = "$fileName.$extension"
                    }
                    val localFile = File(context.filesDir.absolutePath + "/privonor/media", fileName)
                    // A file already present under filesDir/privonor/media is reused, not downloaded
                    // again.
                    if (localFile.exists()) {
                        Logger.info("downloadMedia: vide file exist")
                        localFile.absolutePath
                    } else {
                        SdkContainer.mediaDownloader.download(url, fileName)
                    }
                } else {
                    // No media URL gives a null path, which is still recorded and written onto the
                    // response below.
                    null
                }
            } catch (e: Exception) {
                Logger.error("tryOptional WARNING", e)
                null
            }

            adapter.metadataRepository.recordDownloadedFile(pickedFilePath)

            val placement = adResponse.adResponse.placement
            // The key has the form "<placement id>_<placement type>_io.privonor.COMPANION". The
            // companion goes into the in-memory cache and into persistent storage.
            val onCompanionCallback = { placement: Placement, companion: VastCompanion ->
                val key = arrayOf(
                    placement.id,
                    placement.type.toString(),
                    "io.privonor.COMPANION"
                ).joinToString("_")
                AdManager.adCache[key] = companion
                adapter.metadataRepository.sharedPref.putValue(key, companion.adapter.toJson(companion))
                adapter.metadataRepository.recordDownloadedFile(companion.localPath)
            }
            val companions: List<VastCompanion> = result.result.vastCompanions
            // Only the first companion is handled; any others are ignored.
            if (companions.isNotEmpty()) {
                val companion = companions[0]
                try {
                    val url = companion.url
                    // With no URL the companion is stored at once, and no local path is set for it
                    // here.
                    if (url.isNullOrEmpty()) {
                        // no static resource URL, nothing to download
                        onCompanionCallback(placement, companion)

                    } else {
                        // Unlike the media file, the companion's guessed name gets no extension
                        // appended.
                        val fileName = URLUtil.guessFileName(url, null, companion.type)
                        val localFile = File(context.filesDir.absolutePath + "/privonor/media", fileName)

                        if (localFile.exists()) {
                            Logger.info("downloadCompanionStatic: companion file Exist")
                            companion.localPath = localFile.absolutePath
                            onCompanionCallback(placement, companion)
                        } else {
                            // onCompanionCallback, the file name and the placement go to
                            // CompanionDownloadCallback, and the request is queued rather than run
                            // here.
                            val downloader = SdkContainer.mediaDownloader
                            val responseCallback = CompanionDownloadCallback(
                                companion,
                                fileName,
                                onCompanionCallback,
                                placement
                            )
                            val request = Request.Builder().get().url(url).build()
                            downloader.client.newCall(request).enqueue(responseCallback)
                        }
                    }
                } catch (e: Exception) {
                    // A failure here affects only the companion; the ad is still cached and
                    // reported as a success.
                    Logger.error("tryOptional WARNING", e)
                }
            }
            // vastModel was set from this result above, so the picked media file gets the same
            // path as selectedMediaFilePath, including null.
            adResponse.vastModel?.pickedMediaFile?.localFilePath = pickedFilePath
            adResponse.selectedMediaFilePath = pickedFilePath
            adResponse.selectedMediaUrl =
                result.result.pickedMediaFile?.url

            // Caching comes before the success callback, so the ad is already in AdManager when
            // the caller is told.
            adapter.metadataRepository.cacheAdResponse(adResponse)
            callback(PrivonorResults.Success(placementId))
        } else if (result is PrivonorResults.Fail) {
            // The parser's Fail is passed on as it is, and nothing is cached.
            Logger.warning("loadAdAsync: Unable to process vast", result.exception)
            callback.invoke(result)
        }
    }
}
