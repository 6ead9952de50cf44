/*
 * Runs the public load and show calls end to end under Robolectric against the local Backend,
 * whose placement table supplies the ids used here. Each test first calls TestSdk.start to wipe
 * preferences, caches, adapters and recorded calls and to initialize the SDK. It then loads a
 * placement through a recording listener. Finally it checks what Backend received, what adManager
 * cached and which activity a show call launched.
 */
package io.privonor.programmatic.sdk

import app.ads.di.ServiceFactory
import app.ads.di.SdkContainer
import app.vast.model.TrackingEvent
import io.privonor.programmatic.api.billing_tracker.service.v1.NotifyRequest
import io.privonor.programmatic.api.event_tracker.service.v1.TrackRequest
import io.privonor.programmatic.api.s2s_wrapper.service.v1.ClickRequest
import io.privonor.programmatic.api.shared.advanced_bidding.v1.AdvancedBidding
import io.privonor.programmatic.api.shared.placement.v1.PlacementType
import io.privonor.programmatic.api.ssp.service.v1.RequestAdRequest
import io.privonor.programmatic.api.third_party.iab.openrtb.v2.APIFramework
import io.privonor.programmatic.domain.PrivonorResults
import io.privonor.programmatic.player.mraid.ui.PrivonorMraidActivity
import io.privonor.programmatic.player.vast.ui.VastPlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import android.app.Activity
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LoadShowTest {
    /**
     * Delegates to the single lazy TestSdk.backend, so every test shares one server and its
     * recorded calls, which start() empties.
     */
    private val backend get() = TestSdk.backend

    /**
     * Returns the placement id if the listener got a completion, or the Exception it got
     * otherwise; callers cast the result to tell the two apart. The rewarded flag chooses
     * loadRewardedAd over loadAd, and the default Configuration carries only the placement id.
     */
    private fun load(placementId: String, rewarded: Boolean = false, configuration: Configuration = Configuration(placementId)): Any {
        val listener = TestSdk.LoadListener()
        if (rewarded) PrivonorProgrammatic.loadRewardedAd(configuration, listener)
        else PrivonorProgrammatic.loadAd(configuration, listener)
        return listener.outcome()
    }

    @Test
    fun vastAdLoadsCachesItsMediaAndShowsInTheVideoPlayer() {
        val app = TestSdk.start()
        // The asserts below show how these arguments reach the bid request: FEMALE is sent as
        // "female", 1990 as year_of_birth and "ext-1" as ext.external_user_id.
        val configuration = Configuration("vast-interstitial", null, PrivonorGender.FEMALE, 1990, "ext-1")
        assertEquals("vast-interstitial", load("vast-interstitial", configuration = configuration))

        // single() also fails the test unless the load made exactly one RequestAd call.
        val request = backend.received<RequestAdRequest>().single()
        assertEquals("test-hash", request.sdk.hash)
        assertTrue(request.session.id.isNotEmpty())
        assertEquals("female", request.bid_request.user?.gender)
        assertEquals(1990, request.bid_request.user?.year_of_birth)
        assertEquals("ext-1", request.bid_request.user?.ext?.external_user_id)
        assertEquals(app.packageName, request.bid_request.app?.bundle)
        assertEquals("android", request.bid_request.device?.os)

        // The ad is looked up by id and placement type together; the !! fails the test if nothing
        // was cached for that pair.
        val cached = SdkContainer.adManager.getCachedAd("vast-interstitial", PlacementType.VIDEO_INTERSTITIAL)!!
        val media = File(cached.selectedMediaFilePath!!)
        // The picked media file is downloaded into the app's files directory under privonor/media,
        // keeping the file name low.mp4.
        assertTrue(media.path.endsWith("/files/privonor/media/low.mp4"))
        assertTrue(media.exists())
        assertEquals("video/mp4", cached.vastModel?.pickedMediaFile?.type)
        val companionKey = "vast-interstitial_VIDEO_INTERSTITIAL_io.privonor.COMPANION"
        // The companion is stored under "<placementId>_<type name>_io.privonor.COMPANION". The
        // test polls for it because it may be written after the load listener has already fired.
        TestSdk.await { SdkContainer.adManager.sharedPref.prefs.getString(companionKey, null) }
        assertTrue(PrivonorProgrammatic.isAdAvailable("vast-interstitial"))

        // setup() takes a plain Activity through create, start and resume so it can start the
        // player; the started intent is then read from its shadow.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        PrivonorProgrammatic.showAd(host, "vast-interstitial")
        val started = shadowOf(host).nextStartedActivity
        assertEquals(VastPlayerActivity::class.java.name, started.component?.className)
        assertEquals("vast-interstitial", started.getStringExtra("Privonor_Ad_Placement_Id"))
        // The -1 default makes a missing extra fail the comparison instead of matching.
        assertEquals(PlacementType.VIDEO_INTERSTITIAL.value, started.getIntExtra("Privonor_Ad_Placement_Type", -1))
        // Every gRPC call carried the hash that TestSdk.start put in the manifest meta-data.
        assertTrue(backend.calls.all { it.sdkHash == "test-hash" })
    }

    @Test
    fun rewardedMraidAdIsCachedAsItsMarkup() {
        TestSdk.start()
        // The rewarded flag is needed: loading this placement through loadAd fails, as
        // loadsThatCannotCompleteReportErrors shows.
        assertEquals("mraid-rewarded", load("mraid-rewarded", rewarded = true))
        val cached = SdkContainer.adManager.getCachedAd("mraid-rewarded", PlacementType.VIDEO_REWARDED)!!
        // An MRAID bid is cached with its markup as received, marked by api MRAID_2 and an adm
        // that references mraid.js.
        assertEquals(APIFramework.MRAID_2, cached.adResponse.bid_response.api)
        assertTrue(cached.adResponse.bid_response.adm.contains("mraid.js"))
        assertTrue(PrivonorProgrammatic.isRewardedAdAvailable("mraid-rewarded"))

        // The listener is optional.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        PrivonorProgrammatic.showRewardedAd(host, "mraid-rewarded")
        assertEquals(PrivonorMraidActivity::class.java.name, shadowOf(host).nextStartedActivity?.component?.className)
    }

    @Test
    fun loadsThatCannotCompleteReportErrors() {
        TestSdk.start()
        // Loading a rewarded placement through the interstitial call gives this error and caches
        // nothing.
        val wrongType = load("mraid-rewarded") as Exception
        assertEquals("wrong placementId(mraid-rewarded) request for Interstitial Ad", wrongType.message)
        assertFalse(PrivonorProgrammatic.isRewardedAdAvailable("mraid-rewarded"))

        // Backend answers an unknown placement with a gRPC error, and the listener gets the
        // generic "Error Loading Ad".
        val unknown = load("no-such-placement") as Exception
        assertEquals("Error Loading Ad", unknown.message)

        assertTrue(load("broken-vast") is Exception)
        assertFalse(PrivonorProgrammatic.isAdAvailable("broken-vast"))

        // Skips the network by handing a cached ad with empty markup straight to the PRIVONOR
        // bidding adapter. The callback may arrive later, so the result is awaited and must be a
        // Fail.
        var emptyMarkup: PrivonorResults<*>? = null
        SdkContainer.adapterFactory.getBiddingAdapter(AdvancedBidding.PRIVONOR)
            .loadAd(TestSdk.cachedAd("empty-markup", adm = "")) { emptyMarkup = it }
        assertTrue(TestSdk.await { emptyMarkup } is PrivonorResults.Fail)
    }

    @Test
    fun eventsBillingAndClicksReachTheBackEnd() {
        TestSdk.start()
        load("vast-rewarded", rewarded = true)
        val response = SdkContainer.adManager.getCachedAd("vast-rewarded", PlacementType.VIDEO_REWARDED)!!.adResponse
        // This rewarded VAST placement comes from a bidder with AdvancedBidding.NONE.
        assertEquals(AdvancedBidding.NONE, response.bid_response.bidder.advanced_bidding)
        val services = ServiceFactory()
        // Clearing the recorded calls leaves only the tracking, billing and click calls made
        // below.
        backend.calls.clear()

        val ping = "${backend.httpUrl}/track/start"
        // A URL that cannot be parsed is skipped; the rest are fired and the event is sent.
        services.eventTracker().trackEvent(TrackingEvent("start", listOf("not a url", ping)), response)
        services.eventTracker().trackEvent(TrackingEvent("REWARD_DELIVERED"), response)
        // An unknown event name sends nothing, so exactly two TrackRequests are expected: START
        // and REWARD_DELIVERED.
        services.eventTracker().trackEvent(TrackingEvent("not-an-event"), response)
        val events = TestSdk.await { backend.received<TrackRequest>().takeIf { it.size == 2 } }
        assertEquals(setOf(TrackRequest.EventName.START, TrackRequest.EventName.REWARD_DELIVERED), events.map { it.event_name }.toSet())
        // "10.0" is the 10f reward Backend attaches to rewarded placements, printed as a Float.
        assertEquals("10.0", events.single { it.event_name == TrackRequest.EventName.REWARD_DELIVERED }.event_value)
        // The event's auction_id is the bid response id, which Backend sets to "auction-N".
        assertEquals(response.bid_response.id, events.first().tracking.auction?.auction_id)
        // Waits until Backend's HTTP listener has recorded the parseable ping URL.
        TestSdk.await { backend.httpRequests.takeIf { ping in it } }

        services.billingNotifier().sendBillingNotify(response)
        val billing = TestSdk.await { backend.received<NotifyRequest>().singleOrNull() }
        // The billing notification forwards bid_response.billing unchanged as its bid.
        assertEquals(response.bid_response.billing, billing.bid)

        // clickService is read through .value. requestClick returns Backend's answer, which
        // URL-encodes the landing URL after "/click?to=", so the colon becomes %3A and the prefix
        // checked below ends in "https".
        val click = services.clickService.value.requestClick("https://landing.example/x", response)
        assertTrue(click.url.startsWith(backend.httpUrl + "/click?to=https"))
        assertEquals("https://landing.example/x", backend.received<ClickRequest>().single().click_url)
        assertTrue(backend.calls.all { it.sdkHash == "test-hash" })
    }
}
