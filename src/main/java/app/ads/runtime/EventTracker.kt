/*
 * Reports VAST tracking events for an ad. trackEvent hands the work to the executor. There it may
 * fire the raw tracker URLs, then turns the event into a TrackRequest and sends it to the event
 * tracker service with a blocking call. buildTrackRequest maps the event name, adds AdManager
 * tracking parameters, a local timestamp and an optional click payload. trackImpressions only
 * fires plain URLs. All URL firing goes through fireUrls on the shared OkHttp client.
 */
package app.ads.runtime

import app.ads.adapter2.AdAdapter.AdvancedBiddingCheck
import app.util.Logger
import app.vast.model.TrackingEvent
import io.privonor.programmatic.api.event_tracker.service.v1.EventTrackerServiceClient
import io.privonor.programmatic.api.event_tracker.service.v1.TrackRequest
import io.privonor.programmatic.api.shared.timestamp.v1.Timestamp
import io.privonor.programmatic.api.ssp.service.v1.RequestAdResponse
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Request
import sdk.concurrent.Executor
import sdk.network.HttpCallback
import sdk.network.MediaDownloader
import java.util.GregorianCalendar

class EventTracker(
    private val eventClient: EventTrackerServiceClient,
    private val httpCall: MediaDownloader,
    private val executor: Executor,
    private val metadataRepository: AdManager,
) {
    /**
     * Returns null for any event name outside the list below, and callers treat that as not
     * reportable. Matching ignores case, so "firstQuartile" maps to FIRST_QUARTILE.
     */
    fun buildTrackRequest(
        tracking: TrackingEvent,
        adResponse: RequestAdResponse,
        click: TrackRequest.Extras.Click?
    ): TrackRequest? {
        val name = when (tracking.event.uppercase()) {
            "CLICKTRACKING" -> TrackRequest.EventName.CLICK
            "CREATIVEVIEW" -> TrackRequest.EventName.CREATE_VIEW
            "START" -> TrackRequest.EventName.START
            "FIRSTQUARTILE" -> TrackRequest.EventName.FIRST_QUARTILE
            "MIDPOINT" -> TrackRequest.EventName.MIDPOINT
            "THIRDQUARTILE" -> TrackRequest.EventName.THIRD_QUARTILE
            "COMPLETE" -> TrackRequest.EventName.COMPLETE
            "COLLAPSE" -> TrackRequest.EventName.COLLAPSE
            "EXPAND" -> TrackRequest.EventName.EXPAND
            "RESUME" -> TrackRequest.EventName.RESUME
            "PAUSE" -> TrackRequest.EventName.PAUSE
            "REWIND" -> TrackRequest.EventName.REWIND
            "MUTE" -> TrackRequest.EventName.MUTE
            "UNMUTE" -> TrackRequest.EventName.UNMUTE
            "FULLSCREEN" -> TrackRequest.EventName.FULLSCREEN
            "ACCEPTINVITATION" -> TrackRequest.EventName.ACCEPT_INVITATION
            "CLOSE" -> TrackRequest.EventName.CLOSE
            "SKIP" -> TrackRequest.EventName.SKIP
            "IMPRESSION" -> TrackRequest.EventName.IMPRESSION
            "REWARD_DELIVERED" -> TrackRequest.EventName.REWARD_DELIVERED
            else -> return null
        }

        val extras = metadataRepository.buildTrackingParameters(adResponse)
        // event_value is set only for REWARD_DELIVERED, and only when the placement defines a
        // reward; the amount is sent as the string form of the number.
        val reward =
            if (name == TrackRequest.EventName.REWARD_DELIVERED) adResponse.placement.reward?.amount else null
        return TrackRequest(
            event_name = name,
            dsp_urls = tracking.urls,
            timestamp = Timestamp(
                System.currentTimeMillis(),
                GregorianCalendar.getInstance().timeZone.getOffset(System.currentTimeMillis())
            ),
            tracking = extras,
            event_value = reward?.toString(),
            extras = TrackRequest.Extras(click)
        )
    }

    /**
     * Returns at once, because all work runs on the executor. Firing the URLs and the server
     * report are independent, so a failed report does not undo URLs already fired.
     */
    fun trackEvent(
        tracking: TrackingEvent,
        adResponse: RequestAdResponse,
        click: TrackRequest.Extras.Click? = null
    ) {
        Logger.info("track: Event: ${tracking.event}")

        executor.execute {
            // Without advanced bidding the tracking URLs are fired directly
            if (!AdvancedBiddingCheck.isPrivonor(adResponse.bid_response.bidder.advanced_bidding)) {
                if (tracking.urls.isNotEmpty()) {
                    fireUrls(tracking.urls)
                }
            }
            val msg =
                try {
                    // apply returns the request itself, so a non-null result means the request was
                    // built and Notify did not throw. An unknown event name also gives null and is
                    // logged as a failure, just like an exception.
                    buildTrackRequest(tracking, adResponse, click)?.apply { eventClient.Notify().executeBlocking(this) }
                } catch (e: Exception) {
                    Logger.warning("tryOptional WARNING", e)
                    null
                }?.let {
                    "Successful Event: ${tracking.event}"
                } ?: "Failed Event: ${tracking.event}"
            Logger.debug(msg)
        }
    }

    /**
     * Fires the given URLs with no server report and no advanced-bidding check. The catch covers
     * only errors while submitting the task, because fireUrls runs later on the executor.
     */
    fun trackImpressions(impTrackers: List<String>) {
        try {
            executor.execute {
                fireUrls(impTrackers)
            }
        } catch (e: Exception) {
            Logger.warning("tryOptional WARNING", e)
        }
    }

    /**
     * Each URL gets its own asynchronous GET and HttpCallback. A URL that OkHttp cannot parse is
     * logged and skipped.
     */
    private fun fireUrls(urls: List<String>) {
        urls.forEach {
            val httpCallback = HttpCallback()
            val url = it.toHttpUrlOrNull() ?: return@forEach Logger.warning("Invalid tracking url: $it")
            val request = Request.Builder()
                .method("GET", null)
                .url(url)
                .build()
            // The call is not awaited; HttpCallback receives the response, so the executor thread
            // is freed at once.
            httpCall.client.newCall(request)
                .enqueue(httpCallback)
        }
    }
}
