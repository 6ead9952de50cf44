/*
 * Given to VastPlayer.setEventListener; VastPlayer reports clicks, the impression, each tracked
 * event and the end of the video through it.
 */
package app.vast.tracking

import app.vast.model.TrackingEvent

/**
 * What the video player reports while it plays an ad.
 */
interface TrackingListener {
    fun onTrackingEvent(track: TrackingEvent)

    fun onImpression()

    /** The video ended or was skipped, so the end card can be shown. */
    fun onAdReady()

    fun onClick(clickUrl: String?)
}
