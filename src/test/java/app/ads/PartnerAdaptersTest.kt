/*
 * End-to-end Robolectric tests of the partner bidding adapters against the TestSdk back end. Each
 * test starts the SDK, enables one partner with fixed ids, loads a placement and shows it from a
 * throwaway activity until close. It then checks the partner fields of the single ad request, the
 * order of listener events, the tracking events that were sent, and that the placement is no
 * longer available. Finally it drives the adapter directly for one more path: a click, a failed
 * load, or two loads in flight at once.
 */
package app.ads

import android.app.Activity
import app.ads.di.SdkContainer
import app.mintegral.adapter.MintegralAdapter
import app.mintegral.adapter.MintegralInterstitialListener
import io.privonor.programmatic.api.event_tracker.service.v1.TrackRequest
import io.privonor.programmatic.api.event_tracker.service.v1.TrackRequest.EventName
import io.privonor.programmatic.api.shared.advanced_bidding.v1.AdvancedBidding
import io.privonor.programmatic.api.ssp.service.v1.RequestAdRequest
import io.privonor.programmatic.api.billing_tracker.service.v1.NotifyRequest
import io.privonor.programmatic.domain.PrivonorResults
import io.privonor.programmatic.sdk.Configuration
import io.privonor.programmatic.sdk.PrivonorProgrammatic
import io.privonor.programmatic.sdk.TestSdk
import io.privonor.programmatic.sdk.adapter.MetaAdapterInfo
import io.privonor.programmatic.sdk.adapter.MintegralAdapterInfo
import io.privonor.programmatic.sdk.adapter.PrivonorAdaptersType
import io.privonor.programmatic.sdk.adapter.VungleAdapterInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PartnerAdaptersTest {
    /**
     * The back end is read on each access rather than captured when the test object is built, so
     * it always reflects what TestSdk.backend holds at that moment.
     */
    private val backend get() = TestSdk.backend
    private val listener = TestSdk.ShowListener()

    /**
     * Loads the placement, checks it is available, shows it, and returns the one ad request the
     * back end received so the caller can inspect its partner extension. single fails the test if
     * zero or several requests were sent.
     */
    private fun loadAndShow(placementId: String, rewarded: Boolean): RequestAdRequest {
        val loaded = TestSdk.LoadListener()
        if (rewarded) PrivonorProgrammatic.loadRewardedAd(Configuration(placementId), loaded)
        else PrivonorProgrammatic.loadAd(Configuration(placementId), loaded)
        // A successful load must report the placement id itself.
        assertEquals(placementId, loaded.outcome())
        assertTrue(if (rewarded) PrivonorProgrammatic.isRewardedAdAvailable(placementId) else PrivonorProgrammatic.isAdAvailable(placementId))
        // A bare Activity, built through setup, serves only as the host the show starts from.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        if (rewarded) PrivonorProgrammatic.showRewardedAd(host, placementId, listener)
        else PrivonorProgrammatic.showAd(host, placementId, listener)
        // takeIf yields null until close is recorded, so the wait lasts until the show has ended.
        TestSdk.await { listener.events.takeIf { "close" in it } }
        return backend.received<RequestAdRequest>().single()
    }

    /**
     * Passes once every expected name appears among the received track requests; extra events and
     * their order do not matter.
     */
    private fun awaitEvents(vararg expected: EventName) = TestSdk.await {
        backend.received<TrackRequest>().map { it.event_name }.takeIf { it.containsAll(expected.toList()) }
    }

    @Test
    fun mintegralRewardedBidLoadsShowsAndRewards() {
        TestSdk.start()
        // Six fixed ids are given; the assertions below show that the rewarded request carries
        // mb-ru as the unit and mb-app as the app.
        PrivonorProgrammatic.enableMintegralAdapter(MintegralAdapterInfo("mb-app", "mb-key", "mb-placement", "mb-unit", "mb-rp", "mb-ru"))
        val adapter = SdkContainer.adapterFactory.getAdapter(PrivonorAdaptersType.MINTEGRAL) as MintegralAdapter
        // Loading starts only after isInitialized returns true.
        TestSdk.await { adapter.isInitialized().takeIf { it } }

        val request = loadAndShow("mintegral-rewarded", rewarded = true)
        val ext = request.ext?.mintegral_ext!!
        assertEquals("mb-ru", ext.ad_unit_id)
        assertEquals("mb-app", ext.app_id)
        // Here the reward arrives after close, whereas in the last test it comes between show and
        // close.
        assertEquals(listOf("show", "close", "rewarded 10.0"), listener.events)
        awaitEvents(EventName.START, EventName.COMPLETE, EventName.CLOSE, EventName.REWARD_DELIVERED)
        // singleOrNull stays null for zero or several notifications, so this waits for exactly one
        // billing notify.
        TestSdk.await { backend.received<NotifyRequest>().singleOrNull() }
        // The shown ad has been consumed, so the placement is no longer available.
        assertFalse(PrivonorProgrammatic.isRewardedAdAvailable("mintegral-rewarded"))

        // Calls the click callback directly on a listener built for a fresh cached ad, with a null
        // argument, to check that a click reaches tracking without a real show.
        MintegralInterstitialListener(adapter, TestSdk.cachedAd("clicked", bidding = AdvancedBidding.MINTEGRAL)).onAdClicked(null)
        awaitEvents(EventName.CLICK)
    }

    @Test
    fun metaInterstitialBidLoadsAndShows() {
        TestSdk.start()
        PrivonorProgrammatic.enableMetaAdapter(MetaAdapterInfo("meta-app", "meta-placement"))
        val request = loadAndShow("meta-interstitial", rewarded = false)
        val ext = request.ext?.meta_ext!!
        assertEquals("meta-placement", ext.placement_id)
        // The bidder token comes from the adapter, so only its presence is checked.
        assertTrue(ext.bidder_token.isNotEmpty())
        // An interstitial produces no reward event.
        assertEquals(listOf("show", "close"), listener.events)
        awaitEvents(EventName.START, EventName.CLOSE)
        assertFalse(PrivonorProgrammatic.isAdAvailable("meta-interstitial"))

        var failed: PrivonorResults<*>? = null
        // Loads with an empty adm straight through the bidding adapter. The callback stores the
        // result, and the wait ends once it is set.
        SdkContainer.adapterFactory.getBiddingAdapter(AdvancedBidding.META)
            .loadAd(TestSdk.cachedAd("no-fill", bidding = AdvancedBidding.META, adm = "")) { failed = it }
        assertTrue(TestSdk.await { failed } is PrivonorResults.Fail)
    }

    @Test
    fun vungleRewardedBidLoadsShowsAndRewards() {
        TestSdk.start()
        // rewardedPlacementId is the id a rewarded request must carry, as the check on the
        // extension shows.
        PrivonorProgrammatic.enableVungleAdapter(VungleAdapterInfo("vungle-app", "vungle-placement", rewardedPlacementId = "vungle-rewarded-placement"))
        val request = loadAndShow("vungle-rewarded", rewarded = true)
        val ext = request.ext?.vungle_ext!!
        assertEquals("vungle-rewarded-placement", ext.placement_id)
        assertNotNull(ext.bid_token)
        assertEquals(listOf("show", "rewarded 10.0", "close"), listener.events)
        awaitEvents(EventName.START, EventName.REWARD_DELIVERED, EventName.CLOSE)
        assertFalse(PrivonorProgrammatic.isRewardedAdAvailable("vungle-rewarded"))

        // Two loads in flight each report to their own caller.
        val adapter = SdkContainer.adapterFactory.getBiddingAdapter(AdvancedBidding.VUNGLE)
        // Results are keyed by the cached ad's id, so each callback can be matched to its own
        // load.
        val results = mutableMapOf<String, Any>()
        for (id in listOf("first", "second")) {
            adapter.loadAd(TestSdk.cachedAd(id, bidding = AdvancedBidding.VUNGLE, adm = "markup-$id")) {
                // Each success carries the ad's id, not its markup string. A failed load would
                // throw on this cast inside the callback.
                results[id] = (it as PrivonorResults.Success<*>).result!!
            }
        }
        // Waits for both callbacks in either order, then checks that each one got its own id, not
        // the other's.
        assertEquals(mapOf("first" to "first", "second" to "second"), TestSdk.await { results.takeIf { it.size == 2 } })
    }
}
