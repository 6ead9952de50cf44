/*
 * OkHttp interceptor that stamps every outgoing request with the SDK hash header, taken from the
 * ad manager's SDK metadata at the time of each request.
 */
package sdk.network

import okhttp3.Interceptor
import okhttp3.Response
import app.ads.runtime.AdManager

internal class MetadataHeaderInterceptor(
    val metadataRepository: AdManager
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // The metadata is read again on every request, so a changed hash shows up on the next
        // call.
        val sdkMetadata = metadataRepository.getSdk(null)

        // addHeader appends rather than replaces, so a request that already has this header ends
        // up with two values.
        val newRequest = request.newBuilder()
            .addHeader(
                "x-privonor-sdk-hash",
                sdkMetadata.hash
            )
            .build()

        return chain.proceed(newRequest)
    }
}
