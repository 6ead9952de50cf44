/*
 * Sends an ad click through the server-to-server wrapper service and returns its response, with
 * the same AdManager tracking parameters used by the other ad calls.
 */
package app.ads.runtime

import androidx.annotation.WorkerThread
import io.privonor.programmatic.api.s2s_wrapper.service.v1.ClickRequest
import io.privonor.programmatic.api.s2s_wrapper.service.v1.ClickResponse
import io.privonor.programmatic.api.s2s_wrapper.service.v1.S2SWrapperServiceClient
import io.privonor.programmatic.api.ssp.service.v1.RequestAdResponse

class ClickService(
    val clickClient: S2SWrapperServiceClient,
    val metadataRepository: AdManager
) {
    /**
     * executeBlocking waits for the network reply, so this must not run on the main thread, and
     * call failures reach the caller as exceptions.
     */
    @WorkerThread
    fun requestClick(
        clickUrl: String,
        adResponse: RequestAdResponse
    ): ClickResponse {
        val request = ClickRequest(
            click_url = clickUrl,
            extras = metadataRepository.buildTrackingParameters(adResponse)
        )
        return clickClient.Click().executeBlocking(request)
    }
}
