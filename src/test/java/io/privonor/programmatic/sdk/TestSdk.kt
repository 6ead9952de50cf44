/*
 * Shared fixture for the SDK tests. start() points the app's manifest meta-data at one lazily
 * started Backend, resets every piece of SDK state a test can touch, runs optional seeding and
 * calls initialize. cachedAd builds a CachedAdResponse without any network call. await pumps the
 * main looper while polling a condition. LoadListener and ShowListener record the callbacks they
 * receive.
 */
package io.privonor.programmatic.sdk

import android.app.Application
import android.os.Bundle
import android.os.Looper
import app.ads.di.SdkContainer
import app.ads.runtime.AdManager
import backend.Backend
import io.privonor.programmatic.api.shared.advanced_bidding.v1.AdvancedBidding
import io.privonor.programmatic.api.shared.bidding.v1.BidderInfo
import io.privonor.programmatic.api.shared.placement.v1.Placement
import io.privonor.programmatic.api.shared.placement.v1.PlacementType
import io.privonor.programmatic.api.shared.reward.v1.Reward
import io.privonor.programmatic.api.ssp.service.v1.BidResponse
import io.privonor.programmatic.api.ssp.service.v1.RequestAdResponse
import io.privonor.programmatic.domain.PrivonorResults
import sdk.ad.cache.CachedAdResponse
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the SDK as an app does, against the back-end stand-in, with nothing left of an earlier test. */
object TestSdk {
    /**
     * One server per test JVM, created on first use and shared by all tests.
     */
    val backend by lazy { Backend() }

    fun start(withUrl: Boolean = true, before: () -> Unit = {}): Application {
        val app = RuntimeEnvironment.getApplication()
        // Writes the meta-data through Robolectric's package manager shadow, so initialize reads
        // the URL and hash as it would from the manifest. withUrl = false leaves the URL key out.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData =
            Bundle().apply {
                if (withUrl) putString("io.privonor.programmatic.sdk.url", backend.grpcUrl)
                putString("io.privonor.programmatic.sdk.hash", "test-hash")
            }
        // The application is set before the container's preferences, caches, adapters and
        // listeners are cleared. before() runs after the clearing, so what it seeds is what
        // initialize sees.
        SdkContainer.setApplication(app)
        SdkContainer.adManager.sharedPref.prefs.edit().clear().commit()
        // adCache is reached through the AdManager class rather than an instance, so it outlives a
        // test unless cleared here.
        AdManager.adCache.clear()
        SdkContainer.adapterFactory.adapterModels.clear()
        // Dropping both show listeners keeps a previous test's listener from receiving events.
        SdkContainer.showListenerDispatcher.interstitialListener = null
        SdkContainer.showListenerDispatcher.rewardedListener = null
        backend.calls.clear()
        backend.httpRequests.clear()
        before()
        PrivonorProgrammatic.initialize(app)
        return app
    }

    /** An ad as the back end answers it, cached [ageMs] ago. */
    fun cachedAd(
        placementId: String,
        type: PlacementType = PlacementType.VIDEO_INTERSTITIAL,
        bidding: AdvancedBidding = AdvancedBidding.PRIVONOR,
        ageMs: Long = 0,
        adm: String = "<VAST version=\"3.0\"/>",
    ) = CachedAdResponse(
        placementId,
        "request-1",
        RequestAdResponse(
            BidResponse("auction-1", adm, exp = 3600, bid_id = "bid-1", bidder = BidderInfo("privonor", bidding)),
            "request-1",
            Placement(placementId, type, Reward(2f, "coins")),
        ),
        System.currentTimeMillis() - ageMs,
    )

    /** Runs the main looper until [value] gives something, or fails after [timeoutMs]. */
    fun <T : Any> await(timeoutMs: Long = 10_000, value: () -> T?): T {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            // Idling the main looper on each pass runs callbacks posted to the main thread, which
            // the polled value may depend on. The loop then sleeps 10 ms before polling again.
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(10)
        }
        // fail always throws; the AssertionError after it only gives the function an ending with
        // no return value.
        fail("timed out")
        throw AssertionError()
    }

    /** A listener that keeps what it was told. */
    class LoadListener : PrivonorAdListener, PrivonorAdObserver {
        /**
         * Volatile because a callback may set these fields from another thread while await polls
         * them on the test thread.
         */
        @Volatile var completed: String? = null
        @Volatile var error: Exception? = null

        override fun onComplete(placementId: String) {
            completed = placementId
        }

        override fun onError(e: Exception) {
            error = e
        }

        /**
         * The PrivonorAdObserver form reports success and failure through one PrivonorResults
         * value, stored in the same two fields.
         */
        override fun onComplete(result: PrivonorResults<String>) {
            when (result) {
                is PrivonorResults.Success -> completed = result.result
                is PrivonorResults.Fail -> error = result.exception
            }
        }

        /**
         * If both fields are set, the completion wins.
         */
        fun outcome(): Any = TestSdk.await { completed ?: error }
    }

    class ShowListener : PrivonorRewardedAdShowListener {
        /**
         * Keeps callbacks as strings in arrival order, such as "error: <message>" or "rewarded
         * 10.0".
         */
        val events = mutableListOf<String>()

        override fun onShow() {
            events += "show"
        }

        override fun onClose() {
            events += "close"
        }

        override fun onError(e: Exception) {
            events += "error: ${e.message}"
        }

        override fun onAdRewarded(amount: Float) {
            events += "rewarded $amount"
        }
    }
}
