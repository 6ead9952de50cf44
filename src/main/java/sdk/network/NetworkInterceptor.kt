/*
 * An OkHttp interceptor that logs the method and URL before passing the request down the chain,
 * logs the status code afterwards, and returns the response unchanged.
 */
package sdk.network

import app.util.Logger
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Logs each request of the SDK's HTTP client with its answer; with [logHeaders] the request
 * headers too.
 */
internal class NetworkInterceptor(private val logHeaders: Boolean) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        Logger.debug("--> ${request.method} ${request.url}" + if (logHeaders) "\n${request.headers}" else "")
        // proceed throws when the call fails, so a failed request logs only its outgoing line.
        val response = chain.proceed(request)
        Logger.debug("<-- ${response.code} ${request.url}")
        return response
    }
}
