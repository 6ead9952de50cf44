// The SDK's start: an app's part and no more, under Robolectric (the SDK's host), against the
// back-end stand-in of stubs/. Run with: mvn -Pexample test
import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.webkit.WebResourceRequest
import android.webkit.WebView
import backend.Backend
import io.privonor.programmatic.player.mraid.ui.PrivonorMraidActivity
import io.privonor.programmatic.player.vast.ui.VastPlayerActivity
import io.privonor.programmatic.sdk.Configuration
import io.privonor.programmatic.sdk.PrivonorAdListener
import io.privonor.programmatic.sdk.PrivonorProgrammatic
import io.privonor.programmatic.sdk.PrivonorRewardedAdShowListener
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

/**
 * Robolectric supplies the Android framework on the JVM, so the test has to start activities, move
 * the main looper and fire WebView callbacks itself.
 */
@RunWith(RobolectricTestRunner::class)
class Example {
    /**
     * The main looper is paused under Robolectric, so nothing queued on it runs until this shadow
     * idles it.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())

    /** Lets the SDK's threads and the main looper run until [done], for at most [seconds]. */
    private fun runUntil(seconds: Long, done: () -> Boolean) {
        // This is a wall-clock deadline, so runUntil(10) gives up after about ten real seconds
        // even if done never turns true.
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done() && System.currentTimeMillis() < end) {
            // Each pass moves the looper's clock forward by 100 ms and runs what falls due, so the
            // SDK's main-thread callbacks and handler ticks advance.
            looper.idleFor(Duration.ofMillis(100))
            // The real pause gives the SDK's background threads and the back end time to answer
            // between looper passes.
            Thread.sleep(20)
        }
    }

    /**
     * One object serves as both the load listener and the show listener, so a single name tags
     * every line a placement prints.
     */
    private class Listener(val name: String) : PrivonorAdListener, PrivonorRewardedAdShowListener {
        var loaded = false
        var closed = false
        override fun onComplete(placementId: String) = say("loaded $placementId").also { loaded = true }
        /**
         * An error also sets loaded, so the wait after a load ends on failure as well as on
         * success.
         */
        override fun onError(e: Exception) = say("error: ${e.message}").also { loaded = true }
        override fun onShow() = say("shown")
        override fun onClose() = say("closed").also { closed = true }
        override fun onAdRewarded(amount: Float) = say("rewarded $amount")
        fun say(what: String) = println("[$name] $what")
    }

    @Test
    fun run() = Backend().use { backend ->
        // The app's manifest meta-data: where the back end is, and the SDK hash.
        val app = RuntimeEnvironment.getApplication()
        // ServiceFactory.backendUrl reads this meta-data through getApplicationInfo with
        // GET_META_DATA, so it has to be set before the SDK makes its first back-end call.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData =
            Bundle().apply {
                putString("io.privonor.programmatic.sdk.url", backend.grpcUrl)
                putString("io.privonor.programmatic.sdk.hash", "example-hash")
            }
        // Every data source gets a 6,000 ms duration and no preparation delay, so VastPlayer's
        // prepareAsync completes and the clip can play through to its end.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(6_000, 0) }
        PrivonorProgrammatic.initialize(app)
        // showAd and showRewardedAd need an activity to start from; this created, started and
        // resumed one serves both.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()

        val video = Listener("vast-interstitial")
        PrivonorProgrammatic.loadAd(Configuration("vast-interstitial"), video)
        runUntil(10) { video.loaded }
        println("[vast-interstitial] available: ${PrivonorProgrammatic.isAdAvailable("vast-interstitial")}")
        PrivonorProgrammatic.showAd(host, "vast-interstitial", video)
        // Robolectric only records the started intent, so the player activity is built from that
        // intent and taken through its setup here.
        val player = Robolectric.buildActivity(VastPlayerActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // The loop waits until the player enables its close button, then clicks it.
        runUntil(15) { player.binding.close.isEnabled }
        player.binding.close.performClick()

        val mraid = Listener("mraid-rewarded")
        PrivonorProgrammatic.loadRewardedAd(Configuration("mraid-rewarded"), mraid)
        runUntil(10) { mraid.loaded }
        PrivonorProgrammatic.showRewardedAd(host, "mraid-rewarded", mraid)
        // The MRAID activity is built the same way, from the next recorded intent.
        val page = Robolectric.buildActivity(PrivonorMraidActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // The host's WebView finishes the page, then the ad calls mraid.close().
        val webView = page.binding.webView
        val client = shadowOf(webView).webViewClient
        // The WebView does not load anything here, so the page-finished callback is fired by hand
        // on the client the activity installed.
        client.onPageFinished(webView, "https://ads.example")
        client.shouldOverrideUrlLoading(webView, navigation(webView, "mraid://close"))
        runUntil(5) { mraid.closed }
        // The condition is never true, so this just runs the loopers and threads for two more
        // seconds so that work queued after close can finish before the records are printed.
        runUntil(2) { false }

        println("\nThe back end received:")
        backend.calls.forEach { println("  ${it.path} ${summary(it.message)}") }
        println("Its HTTP listener served:")
        backend.httpRequests.forEach { println("  $it") }
    }

    /**
     * Drops everything from "tracking=" on and keeps at most 160 characters, so each recorded call
     * fits on one line.
     */
    private fun summary(message: Any): String = message.toString().substringBefore("tracking=").take(160)

    /**
     * A minimal WebResourceRequest: only the URL varies, and every other field is fixed to
     * describe a plain main-frame GET.
     */
    private fun navigation(webView: WebView, url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }
}
