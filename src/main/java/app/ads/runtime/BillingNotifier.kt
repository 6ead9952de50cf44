/*
 * Sends a billing notification for a served ad. Tracking parameters from AdManager, the current
 * time with the local zone offset, and the bid's billing field are put into a NotifyRequest. The
 * request is queued on the billing tracker gRPC client, and BillingCallback only logs how it
 * turned out.
 */
package app.ads.runtime

import com.squareup.wire.GrpcCall
import io.privonor.programmatic.api.billing_tracker.service.v1.BillingTrackerServiceClient
import io.privonor.programmatic.api.billing_tracker.service.v1.NotifyRequest
import io.privonor.programmatic.api.shared.timestamp.v1.Timestamp
import io.privonor.programmatic.api.ssp.service.v1.RequestAdResponse
import app.util.Logger
import sdk.network.MediaDownloader
import java.io.IOException
import java.util.GregorianCalendar

class BillingNotifier(
    private val metadataRepository: AdManager,
    httpCall: MediaDownloader,
    private val billingTrackerServiceClient: BillingTrackerServiceClient
) {
    fun sendBillingNotify(adResponse: RequestAdResponse) {
        val extra = metadataRepository.buildTrackingParameters(adResponse)
        // The second field is the default time zone's offset from UTC in milliseconds at this
        // moment, so it includes daylight saving; a zone two hours ahead gives 7200000.
        val timestamp = Timestamp(
            System.currentTimeMillis(),
            GregorianCalendar.getInstance().timeZone.getOffset(System.currentTimeMillis())
        )

        val request = NotifyRequest(
            timestamp = timestamp,
            extra = extra,
            bid = adResponse.bid_response.billing
        )
        // enqueue returns without waiting, so a failed notify never reaches the caller and is not
        // retried.
        billingTrackerServiceClient.Notify().enqueue(request, BillingCallback())
    }

    internal class BillingCallback() : GrpcCall.Callback<NotifyRequest, Unit> {
        override fun onFailure(call: GrpcCall<NotifyRequest, Unit>, exception: IOException) {
            Logger.error("onFailure: failed to call burl", exception)
        }

        override fun onSuccess(call: GrpcCall<NotifyRequest, Unit>, response: Unit) {
            Logger.info("onSuccess: burl is called")
        }
    }
}
