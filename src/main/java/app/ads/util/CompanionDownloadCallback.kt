/*
 * OkHttp callback for a companion image download. On a 2xx response it saves the body, records the
 * saved path on the companion and then passes placement and companion to onCompanion. A network
 * failure or any other status is only logged, so onCompanion is not called and localPath keeps its
 * earlier value.
 */
package app.ads.util

import app.ads.di.SdkContainer
import app.util.Logger
import app.vast.model.VastCompanion
import io.privonor.programmatic.api.shared.placement.v1.Placement
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/**
 * Saves a downloaded companion image into the media folder, records where on the companion, and
 * hands the companion on.
 */
class CompanionDownloadCallback(
    private val companion: VastCompanion,
    private val fileName: String,
    private val onCompanion: (Placement, VastCompanion) -> Unit,
    private val placement: Placement
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        Logger.error("downloadCompanionStatic: failed", e)
    }

    override fun onResponse(call: Call, response: Response) {
        // use closes the response, even on the early return below.
        response.use {
            if (!it.isSuccessful) {
                Logger.error("downloadCompanionStatic: HTTP ${it.code}")
                return
            }
            companion.localPath = SdkContainer.mediaDownloader.saveStream(fileName, it.body.byteStream())
        }
        // This runs after the body is closed, with localPath already set.
        onCompanion(placement, companion)
    }
}
