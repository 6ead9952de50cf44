/*
 * Shows an MRAID ad in a WebView and connects it to an MraidViewModel through LiveData. onCreate
 * inflates the layout, checks every required view, builds the binding, asks the view model to load
 * the placement from the intent, then configures the WebView, subscribes to the view model,
 * optionally loads bundled markup, and reports screen geometry to the bridge. After that the view
 * model drives the screen: markup strings are loaded into the WebView, script strings are run
 * through javascript: URLs, click URLs open outside the app, and a CLOSE action tracks, notifies
 * and finishes. Every method reads binding, so nothing may run before onCreate assigns it.
 */
package io.privonor.programmatic.player.mraid.ui

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProvider
import app.ads.ui.WebPlayerBinding
import app.ads.di.SdkContainer
import app.ui.adoptions.AdOptionsActivity
import app.ui.adoptions.AdOptionsViewModelFactory
import app.ui.mraid.MraidAction
import app.ui.mraid.viewmodels.MraidViewModel
import app.ui.mraid.viewmodels.MraidWebViewClient
import app.sdk.core.ui.mraid.viewmodels.PreDrawListener
import app.vast.model.TrackingEvent
import app.util.Logger
import io.privonor.programmatic.R
import io.privonor.programmatic.api.shared.placement.v1.PlacementType
import io.privonor.programmatic.domain.PrivonorResults
import kotlin.jvm.internal.Ref
import sdk.core.internal.common.extensions.view.hide
import kotlin.text.Charsets

/**
 * Subclass of AdOptionsActivity; the sheet hooks below switch the info layout between a white
 * background while shown and black once dismissed.
 */
internal class PrivonorMraidActivity : AdOptionsActivity() {
    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Bindings
     */
    lateinit var binding: WebPlayerBinding

    /**
     * Resolved on first use of viewModel; ViewModelProvider returns the same MraidViewModel for
     * this activity's store, built by a factory that receives the activity.
     */
    val viewModelLazy = lazy { ViewModelProvider(this, AdOptionsViewModelFactory(this))[MraidViewModel::class.java] }
    val viewModel: MraidViewModel by viewModelLazy

    override fun onSheetShown() {
        binding.infoLayout.setBackgroundColor(Color.WHITE)
    }

    override fun onSheetDismissed() {
        // The info layout is returned to infoContainer before its background goes back to black.
        moveViewTo(binding.infoLayout, binding.infoContainer)
        binding.infoLayout.setBackgroundColor(Color.BLACK)
    }

    override fun bindViews() {
        // Base binding runs first; this is called last in onCreate, once binding exists.
        super.bindViews()
        binding.info.setOnClickListener { handleClick(it) }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun handleClick(view: View) {
        updateSpacerView(binding.infoLayout)
        toggleDialog()
    }

    private fun openExternalUrl(url: String?) {
        // Null or empty URLs are ignored, so an empty click value does nothing.
        if (url.isNullOrEmpty()) return

        try {
            // ACTION_VIEW leaves the choice of handler to the system; if starting it throws, the
            // error is logged and the ad stays open.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            Logger.error("tryOptional WARNING", e)
        }
    }

    /**
     * Loads a mocked MRAID from the raw resources and injects it.
     */
    fun loadMockedMraid() {
        // Runs only when the intent has isMocked set to true and a non-empty mockedMraidPath;
        // otherwise markup comes only from the view model.
        if (!intent.getBooleanExtra("isMocked", false)) return
        val mockedMraidPath = intent.getStringExtra("mockedMraidPath")
        if (mockedMraidPath.isNullOrEmpty()) return

        // The raw resource is read as an executor task; the callback loads the markup only for a
        // Success, so a Fail is dropped after the log line.
        SdkContainer.executor.execute(
            task = { readRawResource(mockedMraidPath) },
            callback = {
                Logger.warning("loadMraid: finished loading ")

                if (it is PrivonorResults.Success) loadMraidContent(it.result)
            })
    }

    /**
     * Subscribe to LiveData
     */
    fun observeViewModel() {
        // Each observer is bound to this activity's lifecycle, so values are delivered only while
        // it is active and observation stops once it is destroyed.
        viewModel.adMarkupData.observe(this) {
            onContentReady(it)
        }

        viewModel.jsEventsData.observe(this) {
            injectJavascript(it)
        }

        viewModel.clickUrlData.observe(this) {
            openExternalUrl(it)
        }

        // Actions from the bridge go to handleCommand, where CLOSE finishes the activity.
        viewModel.methodData.observe(this) {
            handleCommand(it)
        }

        // Any state change re-runs setupScreenMetrics, which sends every rect to the bridge again.
        viewModel.stateData.observe(this) {
            onMetricsChanged(it)
        }

        viewModel.loadedData.observe(this) {
            hideLoadingProgress(it)
        }
    }

    /**
     * Configures the WebView and its clients
     */
    fun setupWebView() {
        // JavaScript must be enabled both for the MRAID markup and for the javascript: URLs used
        // by injectJavascript.
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.databaseEnabled = true
        // Creatives may start media playback without a user tap.
        binding.webView.settings.mediaPlaybackRequiresUserGesture = false
        binding.webView.isScrollContainer = false
        binding.webView.isVerticalScrollBarEnabled = false
        binding.webView.isHorizontalScrollBarEnabled = false
        // Transparent, so the layout behind the WebView shows through until the markup draws.
        binding.webView.setBackgroundColor(Color.TRANSPARENT)
        // Page events are handed to the view model through MraidWebViewClient; console messages go
        // to MraidChromeClient.
        binding.webView.webViewClient = MraidWebViewClient(viewModel)
        binding.webView.webChromeClient = MraidChromeClient()
        binding.closeView.setOnClickListener {
            onCloseClick(it)
        }
    }

    /**
     * This method initializes current screen measurements
     * and passes them to the bridge once the WebView has a size
     */
    fun setupScreenMetrics() {
        val display = resources.displayMetrics
        // The screen rect is the full display in pixels with origin 0,0, set before the callback
        // so it is already present when the bridge calls are built.
        viewModel.screenMetrics.setSourceRect("screen", 0, 0, display.widthPixels, display.heightPixels)

        val view: View = binding.webView
        // The callback ignores its arguments and reads the live positions and sizes of the root
        // layout and the WebView.
        val callback: (View, DisplayMetrics) -> Unit = { _, _ ->

            IntArray(2).apply {
                // getLocationOnScreen fills index 0 with x and index 1 with y.
                binding.rootLayout.getLocationOnScreen(this)
                viewModel.screenMetrics.setSourceRect("root_view", get(0), get(1), binding.rootLayout.width, binding.rootLayout.height)
            }

            /**
             * Then we update webview
             */
            IntArray(2).apply {
                binding.webView.getLocationOnScreen(this)
                // The default and current rects get identical values; for example a WebView at (0,
                // 120) sized 1080x1800 sets both to that rect, after which the screen size, max
                // size, current position, default position and a size-change event are sent to the
                // bridge.
                viewModel.screenMetrics.setSourceRect("default_view", get(0), get(1), binding.webView.width, binding.webView.height)
                viewModel.screenMetrics.setSourceRect("current_view", get(0), get(1), binding.webView.width, binding.webView.height)
            }

            val metrics = viewModel.screenMetrics
            viewModel.jsEvents.value = "privonorBridge.setScreenSize(" + metrics.formatSize(metrics.screenRectDips) +
                    ");privonorBridge.setMaxSize(" + metrics.formatSize(metrics.rootViewRectDips) +
                    ");privonorBridge.setCurrentPosition(" + metrics.formatSize(metrics.currentAdRectDips) +
                    ");privonorBridge.setDefaultPosition(" + metrics.formatSize(metrics.defaultAdRectDips) + ");"

            val changedMetrics = viewModel.screenMetrics
            viewModel.jsEvents.value = "privonorBridge.notifySizeChangeEvent(" + changedMetrics.formatSize(changedMetrics.currentAdRectDips) + ");"
        }

        // Waits for the first draw when the view has no size yet
        val width = Ref.IntRef()
        // The IntRef holders let PreDrawListener receive the same width and height objects along
        // with the callback.
        width.element = view.width
        val height = Ref.IntRef()
        height.element = view.height
        val displayMetrics = DisplayMetrics()
        // The listener path is taken when width or height is 0 or less; once both are positive,
        // the callback runs at once with that size.
        if (width.element <= 0 || height.element <= 0) {
            // A zero-sized view, for example one not yet laid out, hands the callback to a
            // pre-draw listener built from these holders and the DisplayMetrics.
            view.viewTreeObserver.addOnPreDrawListener(PreDrawListener(view, width, height, displayMetrics, callback))
        } else {
            // Already measured: the pixel size, for example 1080x1800, goes into DisplayMetrics
            // and the callback runs immediately on this thread.
            displayMetrics.widthPixels = width.element
            displayMetrics.heightPixels = height.element
            callback(view, displayMetrics)
        }
    }

    /**
     * Back press does not close the ad, it is only logged
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() = Logger.warning("onBackPressed: trying to close Mraid Ad")

    /**
     * The required views are looked up one at a time; missingId always holds the ID being checked,
     * so the first view that is absent is the one named in the exception at the end.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflates the layout and binds the required views
        val root = layoutInflater.inflate(R.layout.activity_mraid, null, false)
        var missingId = R.id.close_view
        val closeView = root.findViewById<ImageView>(missingId)
        if (closeView != null) {
            missingId = R.id.info
            val info = root.findViewById<ImageView>(missingId)
            if (info != null) {
                missingId = R.id.info_container
                val infoContainer = root.findViewById<FrameLayout>(missingId)
                if (infoContainer != null) {
                    missingId = R.id.info_layout
                    val infoLayout = root.findViewById<FrameLayout>(missingId)
                    if (infoLayout != null) {
                        missingId = R.id.logo
                        val logo = root.findViewById<ImageView>(missingId)
                        if (logo != null) {
                            missingId = R.id.mraid_container
                            val mraidContainer = root.findViewById<WebView>(missingId)
                            if (mraidContainer != null) {
                                missingId = R.id.web_progress_loading
                                val webProgressLoading = root.findViewById<ProgressBar>(missingId)
                                if (webProgressLoading != null) {
                                    // Binding is assigned only after all seven views are found;
                                    // every later method reads binding, so nothing below may move
                                    // above this line.
                                    binding = WebPlayerBinding(
                                        root as RelativeLayout, closeView, info, infoContainer,
                                        infoLayout, logo, mraidContainer, webProgressLoading
                                    )
                                    setContentView(binding.rootLayout)

                                    // A missing or empty placement ID calls finish, but setup
                                    // below still runs, because finish only schedules the activity
                                    // to close and does not return.
                                    val placementId = intent.getStringExtra("Privonor_Ad_Placement_Id")
                                    val type = intent.getIntExtra("Privonor_Ad_Placement_Type", PlacementType.VIDEO_INTERSTITIAL.value)

                                    if (placementId.isNullOrEmpty()) {
                                        finish()
                                    } else {
                                        // An unknown type value falls back to VIDEO_INTERSTITIAL,
                                        // the same type used when the extra is absent.
                                        viewModel.loadAd(placementId, PlacementType.fromValue(type) ?: PlacementType.VIDEO_INTERSTITIAL)
                                    }

                                    // The WebView and observers are set up before mocked loading
                                    // and metrics, so later markup and script strings reach a
                                    // configured WebView.
                                    setupWebView()
                                    observeViewModel()
                                    loadMockedMraid()
                                    setupScreenMetrics()
                                    bindViews()
                                    // Returning here skips the throw; only a failed lookup reaches
                                    // it.
                                    return
                                }
                            }
                        }
                    }
                }
            }
        }
        // The resource name of the missing ID is put in the message.
        val resourceName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Called when `markup` is ready for MRAID.
     */
    private fun onContentReady(content: String?) {
        // Empty markup is skipped and the WebView keeps its current content.
        if (content.isNullOrEmpty()) return
        loadMraidContent(content)
    }

    /**
     * This method reads a file from the app's "raw" resources
     */
    private fun readRawResource(name: String): String {
        // The name is resolved as a raw resource of this package; an unknown name gives id 0, and
        // openRawResource then throws.
        val id = resources.getIdentifier(name, "raw", packageName)
        val stream = resources.openRawResource(id)

        // use closes the stream even if reading throws; the buffer size comes from available() and
        // the bytes are decoded as UTF-8.
        return stream.use {
            val buffer = ByteArray(it.available())
            it.read(buffer)

            String(buffer, Charsets.UTF_8)
        }
    }

    /**
     * Sends a CLOSE call to the bridge when the close view is clicked.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun onCloseClick(view: View) {
        // The tap goes through the view model's bridge handling with CLOSE; the activity finishes
        // only in handleCommand's CLOSE branch.
        viewModel.handleBridgeCall(MraidAction.CLOSE, null, "CLOSE")
    }

    /**
     * This method injects JavaScript into the WebView
     */
    private fun injectJavascript(js: String?) {
        // Null and empty strings are dropped; otherwise the script is logged and then run in the
        // page through a javascript: URL.
        js?.takeIf { it.isNotEmpty() }
            ?.run {
                Logger.info("injectJavascript: $js")
                binding.webView.loadUrl("javascript:$js")
            }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onMetricsChanged(data: String?) {
        // The state string is ignored; each change recomputes and resends every rect.
        setupScreenMetrics()
    }

    /**
     * This method logs not implemented for some of MRAID V2 methods
     */
    fun logNotImplemented(msg: String) {
        Logger.warning("Not implemented yet $msg")
    }

    /**
     * This method handles the MRAID calls: CLOSE closes the ad,
     * some of the other calls are only logged as not implemented
     */
    private fun handleCommand(action: MraidAction?) {
        // A null action is ignored, and other actions either match the ordinals below or do
        // nothing.
        when (action) {
            MraidAction.CLOSE -> {
                // CLOSE order is track, notify close with the placement type, then for
                // VIDEO_REWARDED notify the reward amount, which may be null, and track
                // REWARD_DELIVERED, and finish last.
                viewModel.trackEvent(TrackingEvent("CLOSE"))
                viewModel.notifyRepository.notifyClose(viewModel.requestAdResponse.placement.type)
                if (viewModel.requestAdResponse.placement.type == PlacementType.VIDEO_REWARDED) {
                    viewModel.notifyRepository.notifyRewarded(viewModel.requestAdResponse.placement.reward?.amount)
                    viewModel.eventTrackingRepository.trackEvent(TrackingEvent("REWARD_DELIVERED"), viewModel.requestAdResponse)
                }
                finish()
            }

            null -> {}

            else -> {
                // Only the calls at these positions of MraidAction are logged
                when (action.ordinal) {
                    // Matching is by ordinal, so reordering MraidAction changes which actions are
                    // logged.
                    1, 3, 4, 5, 6 -> logNotImplemented(action.toString())
                    else -> {}
                }
            }
        }
    }

    /**
     * Ad is done loading its content
     */
    @Suppress("UNUSED_PARAMETER")
    private fun hideLoadingProgress(loaded: Boolean?) {
        // The progress bar hides for any loaded value, including false or null.
        binding.progressBar.hide()
    }

    /**
     * This method loads the MRAID markup into the WebView
     */
    fun loadMraidContent(data: String) {
        // CREATIVEVIEW is tracked on every load, mocked markup included.
        viewModel.trackEvent(TrackingEvent("CREATIVEVIEW"))
        // The markup is loaded with a fixed HTTPS base URL, so relative references resolve against
        // it, and no history URL is set.
        binding.webView.loadDataWithBaseURL("https://ads.example", data, "text/html", "UTF-8", null)
    }

    class MraidChromeClient : WebChromeClient() {
        /**
         * Returning true marks every console message as handled, so none reach the default console
         * logging.
         */
        override fun onConsoleMessage(message: ConsoleMessage?): Boolean = true
    }
}
