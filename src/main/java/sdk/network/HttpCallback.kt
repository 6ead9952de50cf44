/*
 * An OkHttp Callback for requests whose answer nobody reads. Failures are logged with the request
 * URL, and responses are logged by status code.
 */
package sdk.network

import app.util.Logger
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/**
 * Fire-and-forget callback: logs the outcome and closes the answer.
 */
internal class HttpCallback : Callback {
    override fun onFailure(call: Call, e: IOException) {
        Logger.error("HTTP call failed: ${call.request().url}", e)
    }

    override fun onResponse(call: Call, response: Response) {
        // use closes the response even if logging throws, which frees its connection; the body is
        // never read.
        response.use { Logger.debug("HTTP ${it.code}: ${call.request().url}") }
    }
}
