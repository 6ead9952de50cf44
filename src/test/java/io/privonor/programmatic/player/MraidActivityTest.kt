package io.privonor.programmatic.player

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebViewClient
import app.ads.di.SdkContainer
import io.privonor.programmatic.R
import io.privonor.programmatic.api.billing_tracker.service.v1.NotifyRequest
import io.privonor.programmatic.api.event_tracker.service.v1.TrackRequest
import io.privonor.programmatic.api.event_tracker.service.v1.TrackRequest.EventName
import io.privonor.programmatic.api.s2s_wrapper.service.v1.ClickRequest
import io.privonor.programmatic.api.shared.placement.v1.PlacementType
import io.privonor.programmatic.player.mraid.ui.PrivonorMraidActivity
import io.privonor.programmatic.sdk.Configuration
import io.privonor.programmatic.sdk.PrivonorProgrammatic
import io.privonor.programmatic.sdk.TestSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MraidActivityTest {
    private val backend get() = TestSdk.backend
    private val listener = TestSdk.ShowListener()

    private fun open(): PrivonorMraidActivity {
        TestSdk.start()
        val loaded = TestSdk.LoadListener()
        // The load must succeed and report the placement id before the show is attempted.
        PrivonorProgrammatic.loadRewardedAd(Configuration("mraid-rewarded"), loaded)
        assertEquals("mraid-rewarded", loaded.outcome())
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        PrivonorProgrammatic.showRewardedAd(host, "mraid-rewarded", listener)
        // The show only starts an intent on the host. Robolectric does not launch it, so the
        // activity is built from that intent here.
        val intent = shadowOf(host).nextStartedActivity
        val activity = Robolectric.buildActivity(PrivonorMraidActivity::class.java, intent).setup().get()
        // Waits until markup has been loaded with a base URL, so the ad page is in place before
        // any test drives the client.
        TestSdk.await { shadowOf(activity.binding.webView).lastLoadDataWithBaseURL }
        return activity
    }

    /**
     * Robolectric's web view fetches nothing, so the tests invoke the installed client's callbacks
     * themselves.
     */
    private fun client(activity: PrivonorMraidActivity): WebViewClient = shadowOf(activity.binding.webView).webViewClient

    /**
     * A minimal main-frame GET with a gesture, enough for the client's request callbacks to read
     * the URL.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun pageFinishedMarksTheAdShownBillsAndStartsTheBridge() {
        val activity = open()
        val webView = activity.binding.webView
        // The loaded markup refers to mraid.js, which is served through interception as checked
        // below.
        assertTrue(shadowOf(webView).lastLoadDataWithBaseURL.data.contains("mraid.js"))
        // Calling onPageFinished by hand is what triggers the show bookkeeping here.
        client(activity).onPageFinished(webView, "https://ads.example")
        // The bridge setup goes out through loadUrl, so any one of these calls in the last loaded
        // URL shows that setup ran.
        TestSdk.await { shadowOf(webView).lastLoadedUrl?.takeIf { "setDefaultPosition" in it || "notifySizeChangeEvent" in it || "setSupports" in it } }
        // After the page finishes, the placement is consumed, show is reported once, and one
        // billing notification is sent.
        assertFalse(PrivonorProgrammatic.isRewardedAdAvailable("mraid-rewarded"))
        assertEquals(listOf("show"), listener.events)
        TestSdk.await { backend.received<NotifyRequest>().singleOrNull() }

        // A request for js/mraid.js is answered locally with the bridge script. Other scripts get
        // null, which leaves them to the web view's normal loading.
        val script = client(activity).shouldInterceptRequest(webView, request("https://ads.example/js/mraid.js"))!!
        assertTrue(script.data.reader().readText().contains("privonorBridge"))
        assertEquals(null, client(activity).shouldInterceptRequest(webView, request("https://ads.example/other.js")))
    }

    @Test
    fun bridgeOpenClickGoesThroughTheClickService() {
        val activity = open()
        val landing = "${backend.httpUrl}/landing"
        // The landing URL is encoded into the open command. Returning true means the web view does
        // not try to load the mraid URL itself.
        assertTrue(client(activity).shouldOverrideUrlLoading(activity.binding.webView, request("mraid://open?url=" + Uri.encode(landing))))
        // The opened intent appears asynchronously, so the test waits for it.
        val opened = TestSdk.await { shadowOf(activity).nextStartedActivity }
        assertEquals(Intent.ACTION_VIEW, opened.action)
        // The browser receives the click service's redirect URL, while the ClickRequest carries
        // the real landing URL.
        assertTrue(opened.dataString!!.startsWith("${backend.httpUrl}/click?to="))
        assertEquals(landing, backend.received<ClickRequest>().single().click_url)
        TestSdk.await { backend.received<TrackRequest>().takeIf { list -> list.any { it.event_name == EventName.CLICK } } }
    }

    @Test
    fun bridgeCloseTracksNotifiesRewardsAndFinishes() {
        val activity = open()
        val webView = activity.binding.webView
        // expand is acknowledged to the page through nativeCallComplete and leaves the activity
        // running.
        assertTrue(client(activity).shouldOverrideUrlLoading(webView, request("mraid://expand")))
        assertFalse(activity.isFinishing)
        assertTrue(shadowOf(webView).lastLoadedUrl!!.contains("nativeCallComplete('expand')"))

        client(activity).shouldOverrideUrlLoading(webView, request("mraid://close"))
        assertTrue(activity.isFinishing)
        // show is missing here because onPageFinished was never called in this test; close is
        // reported before the reward.
        assertEquals(listOf("close", "rewarded 10.0"), listener.events)
        TestSdk.await {
            backend.received<TrackRequest>().map { it.event_name }
                .takeIf { it.containsAll(listOf(EventName.CLOSE, EventName.REWARD_DELIVERED)) }
        }
    }

    @Test
    fun infoIconOpensTheOptionsSheetWithTheInfoBarAndItsCloseIconDismissesIt() {
        val activity = open()
        // The info bar moves into the sheet's content frame when the sheet opens and back into
        // infoContainer when it closes.
        val infoBar = activity.binding.infoLayout
        activity.binding.info.performClick()
        assertTrue(activity.dialog.isShowing)
        assertSame(activity.optionsBinding.contentFrame, infoBar.parent)

        activity.optionsBinding.closeSheet.performClick()
        // Idles the main looper so anything the close click posted has run before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertFalse(activity.dialog.isShowing)
        assertSame(activity.binding.infoContainer, infoBar.parent)
    }

    @Test
    fun screenWithoutPlacementFinishesAndIsDestroyedCleanly() {
        TestSdk.start()
        // The intent carries no placement, so setup ends with the activity finishing.
        val intent = Intent(SdkContainer.application(), PrivonorMraidActivity::class.java)
        val controller = Robolectric.buildActivity(PrivonorMraidActivity::class.java, intent).setup()
        assertTrue(controller.get().isFinishing)
        // Destroying the activity must still complete when no ad was ever set up.
        controller.destroy()
    }

    @Test
    fun mockedMraidLoadsTheRawResource() {
        TestSdk.start()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Starts the MRAID activity with markup from the raw resource named mraid, without any
        // load from the back end.
        PrivonorProgrammatic.loadMockedMraid(host, "mocked", "mraid")
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(PrivonorMraidActivity::class.java.name, intent.component?.className)
        val activity = Robolectric.buildActivity(PrivonorMraidActivity::class.java, intent).setup().get()
        val loaded = TestSdk.await { shadowOf(activity.binding.webView).lastLoadDataWithBaseURL }
        assertTrue(loaded.data.contains("window.privonorBridge"))

        val observer = TestSdk.LoadListener()
        // Loading the MRAID raw resource as a mocked VAST ends in an exception, yet a cached ad
        // for id mocked under VIDEO_INTERSTITIAL is found afterwards.
        PrivonorProgrammatic.loadMockedVast(Configuration("mocked-vast"), R.raw.mraid, PlacementType.VIDEO_INTERSTITIAL, observer)
        assertTrue(observer.outcome() is Exception)
        assertTrue(SdkContainer.adManager.getCachedAd("mocked", PlacementType.VIDEO_INTERSTITIAL) != null)
    }
}
