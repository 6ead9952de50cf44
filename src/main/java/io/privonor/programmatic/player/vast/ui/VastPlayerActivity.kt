/*
 * Runs a full-screen VAST video ad and then reveals its companion end card, with timed skip and
 * close buttons. onCreate builds a binding from the inflated layout, wires the controls, reads the
 * placement from the intent, starts the view model load and subscribes to its LiveData streams,
 * which drive playback, companion binding, companion reveal and link opening. One Timer, shared
 * through progressTimer and viewModel.timestamp, advances a countdown that first unlocks skipVideo
 * and then, once the companion is shown, close. Pausing, resuming and the ad-options sheet all
 * stop and restart that timer around the player.
 */
package io.privonor.programmatic.player.vast.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.ViewModelProvider
import io.privonor.programmatic.R
import io.privonor.programmatic.api.event_tracker.service.v1.TrackRequest
import io.privonor.programmatic.api.shared.placement.v1.PlacementType
import io.privonor.programmatic.player.vast.VastPlayer
import io.privonor.programmatic.player.vast.widget.CountDownView
import java.util.Timer
import java.util.TimerTask
import sdk.core.internal.common.extensions.view.center
import sdk.core.internal.common.extensions.view.hide
import sdk.core.internal.common.extensions.view.show
import app.ads.ui.VastLayoutBinding
import sdk.error.PrivonorException
import app.ui.adoptions.AdOptionsActivity
import app.ui.adoptions.AdOptionsViewModelFactory
import app.vast.model.TrackingEvent
import app.vast.model.VastCompanion
import app.vast.model.VastModel
import app.ad.viewmodel.AdViewModel
import sdk.core.internal.ui.vast.viewmodel.PlaybackObserver
import sdk.core.internal.ui.vast.viewmodel.TouchTracker
import sdk.core.internal.ui.vast.viewmodel.WebBridge
import app.util.Logger

class VastPlayerActivity : AdOptionsActivity() {

    /**
     * Created on first access through the factory, so it is first touched in onCreate after
     * super.onCreate.
     */
    val viewModel: AdViewModel by lazy {
        ViewModelProvider(this, AdOptionsViewModelFactory(this))[AdViewModel::class.java]
    }
    lateinit var binding: VastLayoutBinding
    /**
     * Non-null only while a countdown is running; stopProgressTimer sets it back to null so
     * startProgressTimer can create a new one.
     */
    var progressTimer: Timer? = null

    companion object {
        const val DEFAULT_FLAG = 0
    }

    /**
     * The event is chosen before the flag flips, so a muted player reports "UNMUTE". Nothing
     * happens while the player has no current file.
     */
    private fun onMuteClick(view: View) {
        binding.videoPlayer.apply {
            Logger.debug("onMuteClick")
            if (currentFile != null) {
                sendEvent(if (muted) "UNMUTE" else "MUTE")
                muted = !muted
                refresh()
            }
        }
    }

    /**
     * Countdown lengths in milliseconds. close uses the 5 s delay and skipVideo the 10 s delay.
     * The timer adds timerPeriodMs to viewModel.timestamp on each tick.
     */
    val closeDelayMs = 5_000
    val skipDelayMs = 10_000
    val timerPeriodMs = 100L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val rootView = layoutInflater.inflate(R.layout.activity_video_player, null, false)
        // Every view of the layout is required.
        fun <T : View> findRequired(id: Int): T = rootView.findViewById<T>(id)
            ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
        val adContainer = findRequired<FrameLayout>(R.id.ad_container)
        val bottomContainer = findRequired<LinearLayout>(R.id.bottom_container)
        val close = findRequired<ImageView>(R.id.close)
        val companionStatic = findRequired<ImageView>(R.id.companion_static)
        val companionWeb = findRequired<WebView>(R.id.companion_web)
        val countdownClose = findRequired<CountDownView>(R.id.countdown_close)
        val info = findRequired<ImageView>(R.id.info)
        val infoContainer = findRequired<FrameLayout>(R.id.info_container)
        val infoLayout = findRequired<FrameLayout>(R.id.info_layout)
        val logo = findRequired<ImageView>(R.id.logo)
        val rootLayout = rootView as LinearLayout
        val mute = findRequired<ImageView>(R.id.mute)
        val progress = findRequired<ProgressBar>(R.id.progress)
        val skipVideo = findRequired<ImageView>(R.id.skip_video)
        val videoPlayer = findRequired<VastPlayer>(R.id.video_player)
        binding = VastLayoutBinding(
            rootLayout, adContainer, bottomContainer, close, companionStatic, companionWeb,
            countdownClose, info, infoContainer, infoLayout, logo, rootLayout, mute, progress,
            skipVideo, videoPlayer
        )
        // The steps run in a fixed order. Insets and controls are wired before the intent is read,
        // so even an activity that finishes early has its listeners set.
        setContentView(binding.root)
        setupWindowInsets()
        setupControls()
        val placementID: String? = intent.getStringExtra("Privonor_Ad_Placement_Id")
        // The type falls back to VIDEO_INTERSTITIAL both when the extra is absent and when
        // fromValue does not recognise the stored int.
        val placementType = PlacementType.fromValue(intent.getIntExtra(
            "Privonor_Ad_Placement_Type",
            PlacementType.VIDEO_INTERSTITIAL.value
        )) ?: PlacementType.VIDEO_INTERSTITIAL

        // Without a placement ID nothing can load, so the error is reported and the activity
        // closes before any observer is attached.
        if (placementID == null) {
            viewModel.notifyRepository.notifyError(PrivonorException("Internal Error loading Ad"), placementType)
            finish()
            return
        }

        viewModel.load(placementID, placementType)
        // The static companion stays unclickable until onCreativeType reveals it as a
        // StaticResource.
        binding.companionStatic.isClickable = false
        binding.videoPlayer.apply {
            observer = PlaybackObserver(this@VastPlayerActivity)
            setEventListener(viewModel.trackingListener)
        }
        observeViewModel()
    }

    override fun bindViews() {
        super.bindViews()
        binding.info.setOnClickListener {
            updateSpacer(it)
        }
    }

    @[SuppressLint("ClickableViewAccessibility")]
    fun setupTouchListeners() {
        // The posted call runs after layout, so the countdown has real bounds when its center
        // becomes the first upPoint.
        binding.countdownClose.post {
            recordCountdownCenter()
        }
        // A single tracker instance is shared by every touchable surface, so all touches report to
        // the same view model.
        val touchTracker = TouchTracker(viewModel)
        binding.apply {
            videoPlayer.surfaceView.setOnTouchListener(touchTracker)
            companionStatic.setOnTouchListener(touchTracker)
            companionWeb.setOnTouchListener(touchTracker)
            skipVideo.setOnTouchListener(touchTracker)
            close.setOnTouchListener(touchTracker)
        }
    }

    fun setupControls() {
        binding.apply {
            with(close) {
                // Close starts disabled. updateCountdown enables it only when its countdown runs
                // out.
                isEnabled = false
                setOnClickListener(::onCloseClick)
            }
            with(skipVideo) {
                isEnabled = true
                setOnClickListener(::onSkipClick)
            }
            with(mute) {
                show()
                setOnClickListener(::onMuteClick)
            }
        }
        bindViews()
        setupTouchListeners()
    }

    fun setupWindowInsets() {
        try {
            // Bottom padding and cutout margins are applied in applyWindowInsets. The activity
            // draws edge to edge with the status bar hidden, and any failure is only logged.
            ViewCompat.setOnApplyWindowInsetsListener(binding.root, ::applyWindowInsets)
            WindowCompat.setDecorFitsSystemWindows(window, false)
            WindowInsetsControllerCompat(window, binding.root)
                .hide(WindowInsetsCompat.Type.statusBars())
        } catch (e: Exception) {
            Logger.warning("tryOptional WARNING", e)
        }
    }

    /**
     * Each LiveData stream maps to one handler. adData starts playback, resourceType reveals the
     * companion, clickUrl opens a link, fallbackUrl resumes the player and companion binds the end
     * card.
     */
    fun observeViewModel() {
        viewModel.adData.observe(this, ::onPlaybackEvent)
        viewModel.resourceType.observe(this, ::onCreativeType)
        viewModel.clickUrl.observe(this, ::openUrl)
        viewModel.fallbackUrl.observe(this, ::resumeVideo)
        viewModel.companion.observe(this, ::bindCompanion)
    }

    fun startProgressTimer() {
        // During a rewarded video no timer runs while the player is visible, so skipVideo is never
        // unlocked there.
        if (viewModel.isRewardedVideo() && isCurrentView(binding.videoPlayer))
            return
        // A running timer is never replaced. A second call just keeps the existing one.
        if (progressTimer == null) {
            progressTimer = Timer()
            progressTimer?.scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    runOnUiThread {
                        // The tick is posted to the UI thread because it touches views. For
                        // example, after 25 ticks the timestamp is 2500, and while the player is
                        // visible that draws 2500 of 10000 on the skip countdown.
                        viewModel.timestamp += timerPeriodMs
                        val view = if (isCurrentView(binding.videoPlayer)) binding.skipVideo else binding.close
                        updateCountdown(view, viewModel.timestamp.toInt())
                    }
                }
            }, 0, timerPeriodMs)
        }
    }

    fun stopProgressTimer() {
        progressTimer?.cancel()
        progressTimer = null
    }
    override fun onDestroy() {
        // Reports the reward as not earned before the player is released. onCloseClick reports
        // true earlier, on its own path.
        viewModel.deliverReward(false)
        binding.videoPlayer.release()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        binding.videoPlayer.pause()
        stopProgressTimer()
    }

    override fun onResume() {
        super.onResume()
        // Before the ad has loaded there is nothing to resume and no countdown to run.
        if (viewModel.isAdLoaded) {
            binding.videoPlayer.resume()
            startProgressTimer()
        }
    }

    /**
     * Back presses are ignored, so the close button is the way out.
     */
    override fun onBackPressed() = Unit

    private fun updateSpacer(view: View) {
        val h = binding.bottomContainer.height
        Logger.info("updateSpacer: height = $h")
        // The sheet content takes the bottom bar's height. The info layout is then moved into it
        // and the dialog toggled. onSheetDismissed moves it back.
        optionsBinding.contentFrame.layoutParams.height = h
        updateSpacerView(binding.infoLayout)
        toggleDialog()
    }

    private fun onSkipClick(view: View) {
        binding.videoPlayer.apply {
            Logger.debug("onSkipClick")
            sendEvent("SKIP")
            skip()
            skipListener?.onSkip()
        }
    }

    /**
     * A static image is preferred. The HTML resource is used only when there is no image, and with
     * neither nothing is bound. Either view stays INVISIBLE until onCreativeType shows it.
     */
    fun bindCompanion(companion: VastCompanion) {
        val resource = companion.staticResource
        if (resource.isNullOrEmpty()) {
            val html = companion.htmlResource
            if (html.isNullOrEmpty()) return
            binding.companionWeb.run {
                visibility = View.INVISIBLE
                settings.javaScriptEnabled = true
                isClickable = false
                isScrollContainer = false
                isVerticalScrollBarEnabled = false
                isHorizontalScrollBarEnabled = false
                setBackgroundColor(Color.WHITE)
                webViewClient = object : WebViewClient() {
                    override fun onPageFinished(view: WebView?, url: String?) {
                        super.onPageFinished(view, url)
                        // The page is paused once loaded. onCreativeType resumes it when the
                        // companion is actually shown.
                        binding.companionWeb.onPause()
                    }

                    // Link taps inside the page open in an external viewer and return true, so the
                    // WebView itself never navigates. A null request falls back to default
                    // handling.
                    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                        val uri = request?.url ?: return false
                        try {
                            startActivity(Intent(Intent.ACTION_VIEW, uri))
                        } catch (e: Exception) {
                            Logger.warning("tryOptional WARNING", e)
                        }
                        return true
                    }
                }
                webChromeClient = WebChromeClient()
                // Scripts in the companion page reach the view model through this interface under
                // the name "Android".
                addJavascriptInterface(WebBridge(viewModel), "Android")
                loadDataWithBaseURL(
                    "https://companion-host.example",
                    "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>Companion</title></head><body>$html</body></html>",
                    "text/html", "UTF-8", null
                )
            }
        } else {
            binding.companionStatic.run {
                visibility = View.INVISIBLE
                setImageURI(Uri.parse(resource))
                val clickThrough = companion.clickThrough
                // The clickThrough is captured when the listener is set, so later companion
                // changes do not alter this listener.
                setOnClickListener {
                    onEndCardClick(clickThrough, it)
                }
            }
        }
    }

    private fun onPlaybackEvent(model: VastModel) {
        binding.videoPlayer.play(model)
        viewModel.apply {
            // The flag makes sure notifyShow fires only for the first model, even if adData emits
            // again.
            if (!dismissed) {
                dismissed = true
                notifyRepository.notifyShow(requestAdResponse.placement.type)
            }
        }
    }

    private fun onCreativeType(value: String?) {
        viewModel.apply {
            // For any non-empty type, every tracking event of the current ad is sent with the
            // VIDEO location before the companion appears.
            if (!value.isNullOrEmpty()) currentAd?.trackingEvents?.forEach { (event, value) ->
                val trackingEvent = TrackingEvent(event, listOf(value))
                track(trackingEvent, TrackRequest.Extras.Click.Location.VIDEO)
            }
        }
        // Other values, including null, send no tracking and leave both companions hidden.
        when(value) {
            "HTMLResource" -> {
                binding.companionWeb.showView()
                binding.infoLayout.setBackgroundColor(Color.WHITE)
                binding.bottomContainer.setBackgroundColor(Color.WHITE)
                binding.adContainer.setBackgroundColor(Color.WHITE)
                binding.companionWeb.onResume()
            }
            "StaticResource" -> {
                binding.companionStatic.apply {
                    isClickable = true
                    showView()
                }
            }
        }
    }

    fun applyTopMargin(view: View, additionalSize: Int) {
        val layoutParams = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        // This replaces the top margin rather than adding to it, and views without margin params
        // are left unchanged.
        layoutParams.setMargins(layoutParams.leftMargin, additionalSize, layoutParams.rightMargin, layoutParams.bottomMargin)
    }

    /**
     * Hides the player controls and swaps visibility between this view and the player. When this
     * view becomes visible, the countdown restarts for close. The skip countdown is first drawn
     * full at 10000 of 10000, the timestamp is reset to 0, and the timer's later ticks, with the
     * player now hidden, count toward closeDelayMs.
     */
    fun View.showView(visibility: Int = View.VISIBLE) {
        binding.mute.hide()
        binding.progress.hide()
        binding.skipVideo.hide()
        this.visibility = visibility
        binding.videoPlayer.visibility = if (visibility == View.VISIBLE)
            View.INVISIBLE
        else
            View.VISIBLE
        if (isCurrentView(this)) {
            updateCountdown(binding.skipVideo, skipDelayMs)
            viewModel.timestamp = 0
            startProgressTimer()
        }
    }

    fun updateCountdown(view: View, currentMs: Int) {
        val delay = if (view == binding.close) closeDelayMs else skipDelayMs
        // While the delay has not passed, only the countdown widget is drawn. When currentMs is
        // above the delay, the timer stops and the target button is shown, enabled and given the
        // countdown's place. For example, a close tick at 5100 is past 5000 and unlocks close.
        if (currentMs <= delay) {
            binding.countdownClose.run {
                show()
                progress?.max = delay
                progress?.secondaryProgress = delay
                progress?.progress = currentMs
                label?.text = ""
            }
        } else {
            stopProgressTimer()
            view.show()
            view.isEnabled = true
            binding.countdownClose.hide()
            // Posted so the center is measured after the newly shown view has been laid out.
            view.post {
                recordViewCenter(view)
            }
        }
    }

    private fun recordCountdownCenter() {
        val point = binding.countdownClose.center
        viewModel.upPoint.set(point.x, point.y)
    }


    private fun recordViewCenter(view: View) {
        val point = view.center
        viewModel.upPoint.set(point.x, point.y)
    }

    private fun onEndCardClick(uri: String?, view: View) {
        // A missing uri is tracked with an empty URL list. Only a non-empty uri is passed on to
        // handleClick.
        viewModel.track(TrackingEvent("CLICKTRACKING", listOfNotNull(uri)), TrackRequest.Extras.Click.Location.ENDCARD)
        if (!uri.isNullOrEmpty())
            viewModel.handleClick(uri)
    }

    private fun onCloseClick(view: View) {
        // The click location is VIDEO while the player is still visible, otherwise ENDCARD.
        val location = if (isCurrentView(binding.videoPlayer))
            TrackRequest.Extras.Click.Location.VIDEO
        else
            TrackRequest.Extras.Click.Location.ENDCARD
        viewModel.track(TrackingEvent("CLOSE"), location)
        // The reward is reported as earned here, before finish triggers onDestroy.
        viewModel.deliverReward(true)
        finish()
    }

    /**
     * "Current" simply means VISIBLE. INVISIBLE and GONE views both count as not current.
     */
    fun isCurrentView(view: View): Boolean {
        return view.visibility == View.VISIBLE
    }


    private fun openUrl(url: String) {
        try {
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // The intent is started only when some activity can handle it. Any exception is logged
            // instead of crashing the ad.
            if (intent.resolveActivity(packageManager) != null)
                startActivity(intent)
        } catch (e: Exception) {
            Logger.warning("tryOptional WARNING", e)
        }
    }
    private fun applyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // The bottom bar is padded by the navigation bar height, so its controls stay clear of it.
        binding.bottomContainer.setPaddingRelative(
            0, 0, 0,
            insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        )
        insets.displayCutout?.let { displayCutout ->
            if (displayCutout.boundingRects.isNotEmpty()) {
                val cutoutRect = displayCutout.boundingRects[0]
                // Only the first cutout rect is checked, and only one touching the left or right
                // edge counts. For example, a rect at left 0 that is 80 px tall gives each top
                // control an 80 px top margin.
                if (cutoutRect.left == 0 || cutoutRect.right == 0) {
                    val additionalMargin = cutoutRect.height()
                    applyTopMargin(binding.close, additionalMargin)
                    applyTopMargin(binding.skipVideo, additionalMargin)
                    applyTopMargin(binding.countdownClose, additionalMargin)
                    applyTopMargin(binding.mute, additionalMargin)
                }
            }
        }
        // The insets are returned unconsumed, so child views still receive them.
        return insets
    }

    private fun resumeVideo(url: String?) {
        // The URL argument is ignored. Any fallbackUrl emission just resumes playback.
        binding.videoPlayer.resume()
    }
    override fun onSheetShown() {
        binding.infoLayout.setBackgroundColor(Color.WHITE)
        binding.videoPlayer.pause()
        // The timer stops but viewModel.timestamp is kept, so the countdown continues where it
        // left off once the sheet is dismissed.
        stopProgressTimer()
    }

    override fun onSheetDismissed() {
        moveViewTo(binding.infoLayout, binding.infoContainer)
        // The background goes back to white when the HTML companion is showing and to black
        // otherwise, matching what onCreativeType set.
        val color = if (binding.companionWeb.visibility == View.VISIBLE) Color.WHITE else Color.BLACK
        binding.infoLayout.setBackgroundColor(color)
        binding.videoPlayer.resume()
        startProgressTimer()
    }

}
