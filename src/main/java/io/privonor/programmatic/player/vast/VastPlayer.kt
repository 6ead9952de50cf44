/*
 * play creates a MediaPlayer for the model's picked file and prepares it asynchronously.
 * onPrepared starts it, reports the impression and START, and begins a 250 ms tick that feeds
 * progress to observer and sends each quartile once. Completion or a playback error stops the tick
 * and calls onAdReady, as skip does. The surface callbacks attach and detach the display as the
 * SurfaceView's surface comes and goes, and pause, resume, refresh and skip touch the player only
 * after preparation.
 */
package io.privonor.programmatic.player.vast

import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import app.ads.ui.SurfaceBinding
import app.util.Logger
import app.vast.model.MediaFile
import app.vast.model.TrackingEvent
import app.vast.model.VastModel
import app.vast.tracking.TrackingListener
import io.privonor.programmatic.R
import sdk.core.internal.ui.vast.viewmodel.PlaybackObserver

/**
 * Plays the VAST model's picked media file (its local file, else its URL) with a MediaPlayer on
 * its SurfaceView, and reports the impression, the quartiles, the click-through and the end.
 */
class VastPlayer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), SurfaceHolder.Callback {

    fun interface SkipListener {
        fun onSkip()
    }

    private val surfaceBinding: SurfaceBinding
    private val handler = Handler(Looper.getMainLooper())
    private var mediaPlayer: MediaPlayer? = null
    private var listener: TrackingListener? = null
    private var model: VastModel? = null
    /**
     * Set only by onPrepared and cleared by release; it guards the volume, pause and position
     * calls.
     */
    private var prepared = false
    /**
     * This set is never cleared, so each quartile and COMPLETE go out at most once per VastPlayer,
     * even after release.
     */
    private val sentEvents = mutableSetOf<String>()

    val surfaceView: SurfaceView
        get() = surfaceBinding.surfaceView

    var currentFile: MediaFile? = null
        private set
    /**
     * A change takes effect only when refresh is called.
     */
    var muted = false
    var skipListener: SkipListener? = null
    var observer: PlaybackObserver? = null

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.privonor_vast_player, this, false)
        surfaceBinding = SurfaceBinding(
            root as RelativeLayout,
            root.findViewById<RelativeLayout>(R.id.player_container)!!,
            root.findViewById<ProgressBar>(R.id.player_progress)!!,
            root.findViewById<TextView>(R.id.player_label)!!,
            root.findViewById<RelativeLayout>(R.id.player_action)!!,
            root.findViewById<SurfaceView>(R.id.player_surface)!!
        )
        addView(root)
        surfaceView.holder.addCallback(this)
        // Sends CLICKTRACKING with the model's click-tracking URLs (an empty list when there are
        // none) before handing over the click-through, which may be null.
        surfaceView.setOnClickListener {
            val clicks = model?.videoClicks
            listener?.onTrackingEvent(TrackingEvent("CLICKTRACKING", clicks?.clickTrackings.orEmpty()))
            listener?.onClick(clicks?.clickThrough)
        }
    }

    fun setEventListener(listener: TrackingListener) {
        this.listener = listener
    }

    /** Tracks the named event with the model's URLs for it. */
    fun sendEvent(event: String) {
        // The lookup uses the upper-case names that VastXmlParser stores. An event with no URLs is
        // still reported, with an empty list.
        listener?.onTrackingEvent(TrackingEvent(event, model?.trackingUrls?.get(event).orEmpty()))
    }

    fun play(model: VastModel) {
        // Identity check, so a second call with the same model does not build a second player.
        if (this.model === model) return
        this.model = model
        val file = model.pickedMediaFile ?: return
        // An empty local path counts as missing, so the remote URL is used instead. With neither,
        // play returns and no player is created.
        val source = file.localFilePath.takeUnless { it.isNullOrEmpty() } ?: file.url ?: return
        currentFile = file
        mediaPlayer = MediaPlayer().apply {
            setOnPreparedListener { onPrepared(it) }
            setOnCompletionListener { onEnded(completed = true) }
            setOnErrorListener { _, what, extra ->
                Logger.error("VastPlayer: playback error $what/$extra")
                onEnded(completed = false)
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener and onEnded runs only once.
                true
            }
            try {
                setDataSource(source)
                // Without a surface yet, surfaceCreated attaches the display later.
                if (surfaceView.holder.surface?.isValid == true) setDisplay(surfaceView.holder)
                prepareAsync()
            } catch (e: Exception) {
                Logger.error("VastPlayer: cannot play $source", e)
            }
        }
    }

    private fun onPrepared(player: MediaPlayer) {
        // prepared is set first so that refresh applies the mute state to the fresh player.
        prepared = true
        refresh()
        player.start()
        listener?.onImpression()
        listener?.onTrackingEvent(TrackingEvent("IMPRESSION", model?.impressions.orEmpty()))
        sendEvent("START")
        observer?.onStarted(player.duration)
        handler.post(progressTick)
    }

    private val progressTick: Runnable = object : Runnable {
        override fun run() {
            val player = mediaPlayer ?: return
            // The tick stops rescheduling itself here; resume posts it again.
            if (!prepared || player.duration <= 0) return
            val position = player.currentPosition
            observer?.onProgress(position)
            // With a 6,000 ms clip at position 4,600, the fraction is 0.767, so all three checks
            // pass and sendOnce sends whichever quartiles are still unsent.
            val fraction = position.toFloat() / player.duration
            if (fraction >= 0.25f) sendOnce("FIRSTQUARTILE")
            if (fraction >= 0.5f) sendOnce("MIDPOINT")
            if (fraction >= 0.75f) sendOnce("THIRDQUARTILE")
            handler.postDelayed(this, PROGRESS_PERIOD_MS)
        }
    }

    private fun sendOnce(event: String) {
        if (sentEvents.add(event)) sendEvent(event)
    }

    /** The video ended, played through or cut short by an error: the end card follows either way. */
    private fun onEnded(completed: Boolean) {
        handler.removeCallbacks(progressTick)
        // A playback error reaches onAdReady without COMPLETE.
        if (completed) sendOnce("COMPLETE")
        listener?.onAdReady()
    }

    /** Applies the mute state. */
    fun refresh() {
        val volume = if (muted) 0f else 1f
        if (prepared) mediaPlayer?.setVolume(volume, volume)
    }

    /** Stops the video and goes on to the end card. */
    fun skip() {
        handler.removeCallbacks(progressTick)
        // Skipping pauses the video and moves to the end card without sending COMPLETE.
        if (prepared) mediaPlayer?.pause()
        listener?.onAdReady()
    }

    fun pause() {
        handler.removeCallbacks(progressTick)
        if (prepared && mediaPlayer?.isPlaying == true) mediaPlayer?.pause()
    }

    fun resume() {
        val player = mediaPlayer ?: return
        // The position check keeps a video that has played through from restarting.
        if (prepared && !player.isPlaying && player.currentPosition < player.duration) {
            player.start()
            handler.post(progressTick)
        }
    }

    fun release() {
        handler.removeCallbacks(progressTick)
        mediaPlayer?.release()
        // With the player null and prepared false, later pause, resume, refresh and tick calls do
        // nothing.
        mediaPlayer = null
        prepared = false
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        mediaPlayer?.setDisplay(holder)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) = Unit

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Detaches so the player stops drawing into a surface that has been destroyed.
        mediaPlayer?.setDisplay(null)
    }

    private companion object {
        const val PROGRESS_PERIOD_MS = 250L
    }
}
