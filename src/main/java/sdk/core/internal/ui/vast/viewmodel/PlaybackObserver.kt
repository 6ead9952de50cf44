/*
 * Feeds playback events into the activity. onStarted sets the progress bar's max to the duration,
 * so that later onProgress positions, given in the same milliseconds, fill the bar proportionally.
 */
package sdk.core.internal.ui.vast.viewmodel

import io.privonor.programmatic.player.vast.ui.VastPlayerActivity

/**
 * Shows the video's progress on the activity's progress bar and starts its countdown when the
 * video starts.
 */
class PlaybackObserver(private val activity: VastPlayerActivity) {
    fun onStarted(durationMs: Int) {
        // This must run before onProgress; otherwise the bar scales positions against its old max.
        activity.binding.progress.max = durationMs
        activity.startProgressTimer()
    }

    fun onProgress(positionMs: Int) {
        activity.binding.progress.progress = positionMs
    }
}
