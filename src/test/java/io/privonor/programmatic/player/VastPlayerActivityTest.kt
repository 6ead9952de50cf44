/*
 * Robolectric tests of VastPlayerActivity playing TestSdk's VAST placements. open loads a
 * placement, waits for the end card to be saved in shared preferences, drops it from the memory
 * cache, and gives ShadowMediaPlayer an 8 second entry for the cached media file. It then clears
 * the recorded calls and builds the player from the intent the show started. The tests advance the
 * main looper and click controls, then check tracking events, billing, the view and click
 * requests, the end card, and the rewarded close.
 */
package io.privonor.programmatic.player

import android.app.Activity
import android.content.Intent
import android.view.View
import app.ads.di.SdkContainer
import app.ads.runtime.AdManager
import io.privonor.programmatic.api.billing_tracker.service.v1.NotifyRequest
import io.privonor.programmatic.api.event_tracker.service.v1.TrackRequest
import io.privonor.programmatic.api.event_tracker.service.v1.TrackRequest.EventName
import io.privonor.programmatic.api.s2s_wrapper.service.v1.ClickRequest
import io.privonor.programmatic.api.s2s_wrapper.service.v1.ViewRequest
import io.privonor.programmatic.api.shared.placement.v1.PlacementType
import io.privonor.programmatic.player.vast.ui.VastPlayerActivity
import io.privonor.programmatic.sdk.Configuration
import io.privonor.programmatic.sdk.PrivonorProgrammatic
import io.privonor.programmatic.sdk.TestSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import android.os.Looper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VastPlayerActivityTest {
    private val backend get() = TestSdk.backend
    private val listener = TestSdk.ShowListener()

    /** Loads the placement from the back end and opens the player as showAd does. */
    private fun open(placementId: String, rewarded: Boolean): VastPlayerActivity {
        TestSdk.start()
        val loaded = TestSdk.LoadListener()
        val configuration = Configuration(placementId)
        if (rewarded) PrivonorProgrammatic.loadRewardedAd(configuration, loaded) else PrivonorProgrammatic.loadAd(configuration, loaded)
        assertEquals(placementId, loaded.outcome())
        // The placement type picks both the cache entry and the companion key.
        val type = if (rewarded) PlacementType.VIDEO_REWARDED else PlacementType.VIDEO_INTERSTITIAL
        // Placement id, type and a fixed suffix; for vast-interstitial this is
        // vast-interstitial_VIDEO_INTERSTITIAL_io.privonor.COMPANION.
        val companionKey = "${placementId}_${type}_io.privonor.COMPANION"
        // Waiting for the preference ensures the end card was persisted before it is dropped from
        // memory.
        TestSdk.await { SdkContainer.adManager.sharedPref.prefs.getString(companionKey, null) }
        // The player restores the end card from the preferences when memory no longer holds it.
        AdManager.adCache.remove(companionKey)
        val media = SdkContainer.adManager.getCachedAd(placementId, type)!!.selectedMediaFilePath!!
        // ShadowMediaPlayer needs media info for a data source. This gives the cached file an 8000
        // ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media), ShadowMediaPlayer.MediaInfo(8_000, 0))

        // Clearing here leaves only the calls made during the show for the assertions.
        backend.calls.clear()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        if (rewarded) PrivonorProgrammatic.showRewardedAd(host, placementId, listener)
        else PrivonorProgrammatic.showAd(host, placementId, listener)
        val intent = shadowOf(host).nextStartedActivity
        val activity = Robolectric.buildActivity(VastPlayerActivity::class.java, intent).setup().get()
        // Returns only once the show has been reported to the listener.
        TestSdk.await { listener.events.takeIf { "show" in it } }
        return activity
    }

    /** Waits until the back end received all these events (each is sent on its own thread). */
    private fun awaitEvents(vararg expected: EventName) = TestSdk.await {
        backend.received<TrackRequest>().map { it.event_name }.takeIf { it.containsAll(expected.toList()) }
    }

    @Test
    fun videoPlaysToItsEndCardWithTrackingAndMute() {
        val activity = open("vast-interstitial", rewarded = false)
        val binding = activity.binding
        // Two clicks toggle mute on and then off, which gives MUTE and then UNMUTE.
        binding.mute.performClick()
        binding.mute.performClick()
        // Nine seconds of looper time runs past the 8000 ms video, so every quartile, complete and
        // the end card's creative view are all due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9))
        awaitEvents(
            EventName.MUTE, EventName.UNMUTE, EventName.FIRST_QUARTILE, EventName.MIDPOINT,
            EventName.THIRD_QUARTILE, EventName.COMPLETE, EventName.CREATE_VIEW,
        )
        assertEquals(View.VISIBLE, binding.companionStatic.visibility)
        // At the end the video is hidden with INVISIBLE, not GONE, and the static end card is
        // shown.
        assertEquals(View.INVISIBLE, binding.videoPlayer.visibility)
        // Every back end call in this test carries the test SDK hash.
        assertTrue(backend.calls.all { it.sdkHash == "test-hash" })
    }

    @Test
    fun impressionSendsBillingAndTheImpressionTrackers() {
        open("vast-interstitial", rewarded = false)
        // Runs the work posted to the main thread so the impression handling can start.
        ShadowLooper.idleMainLooper()
        TestSdk.await { backend.received<NotifyRequest>().singleOrNull() }
        // Waits for an HTTP request whose path contains /imp/.
        TestSdk.await { backend.httpRequests.takeIf { list -> list.any { "/imp/" in it } } }
        // PRIVONOR bidding: the VAST <Impression> goes out as the S2S view request.
        val view = TestSdk.await { backend.received<ViewRequest>().singleOrNull() }
        // The view request names the VAST impression URL on the test server.
        assertEquals("${backend.httpUrl}/track/impression", view.uri)
    }

    @Test
    fun endCardClickGoesThroughTheClickServiceUnderPrivonorBidding() {
        val activity = open("vast-interstitial", rewarded = false)
        // Skipping goes straight to the end card, so the companion can be clicked.
        activity.binding.skipVideo.performClick()
        ShadowLooper.idleMainLooper()
        activity.binding.companionStatic.performClick()
        // clickUrl is filled in asynchronously after the click, so the test waits for its value.
        val resolved = TestSdk.await { activity.viewModel.clickUrl.value }
        assertEquals("${backend.httpUrl}/landing", backend.received<ClickRequest>().single().click_url)
        // The resolved URL is the click service's redirect, while the ClickRequest carries the
        // real landing URL.
        assertTrue(resolved.startsWith("${backend.httpUrl}/click?to="))
        awaitEvents(EventName.SKIP, EventName.CLICK)
    }

    @Test
    fun closeAfterTheCountdownDeliversTheRewardOnce() {
        val activity = open("vast-rewarded", rewarded = true)
        val binding = activity.binding
        // Close starts disabled while the countdown runs.
        assertTrue(!binding.close.isEnabled)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9))
        // Sets the view model's timestamp to 6000 ms, then waits until close is both enabled and
        // visible.
        activity.viewModel.timestamp = 6_000
        TestSdk.await { binding.close.takeIf { it.isEnabled && it.visibility == View.VISIBLE } }
        binding.close.performClick()
        // A second deliverReward after close must not add a reward; the counts below expect
        // exactly one.
        activity.viewModel.deliverReward(true)
        assertEquals(listOf("show", "close", "rewarded 10.0"), listener.events)
        assertTrue(activity.isFinishing)
        val events = awaitEvents(EventName.IMPRESSION, EventName.CLOSE, EventName.REWARD_DELIVERED)
        // The short sleep gives any duplicate event, sent on its own thread, time to reach the
        // back end before counting.
        Thread.sleep(200)
        assertEquals(1, backend.received<TrackRequest>().count { it.event_name == EventName.REWARD_DELIVERED })
        // events is the name list the wait returned, so it too must hold exactly one CLOSE.
        assertEquals(1, events.count { it == EventName.CLOSE })
        // Not PRIVONOR bidding: the tracking URLs are fired by the SDK itself.
        TestSdk.await { backend.httpRequests.takeIf { list -> list.any { it.endsWith("/track/complete") } } }
        TestSdk.await { backend.httpRequests.takeIf { list -> list.any { it.endsWith("/track/impression") } } }
    }

    @Test
    fun intentWithoutPlacementReportsAnError() {
        TestSdk.start()
        // The listener is registered directly because no show call runs in this test.
        SdkContainer.showListenerDispatcher.interstitialListener = listener
        val intent = Intent(SdkContainer.application(), VastPlayerActivity::class.java)
        // Only create runs, and it is enough both to report the error and to finish the activity.
        val controller = Robolectric.buildActivity(VastPlayerActivity::class.java, intent).create()
        assertEquals(listOf("error: Internal Error loading Ad"), listener.events)
        assertTrue(controller.get().isFinishing)
        // No ad was loaded, so clearing the view model has nothing to clear.
        controller.destroy()
    }
}
