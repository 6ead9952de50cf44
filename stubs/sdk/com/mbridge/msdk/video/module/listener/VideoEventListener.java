// Stand-in of the Mintegral SDK (an ad service that is not rebuilt here): only the members the SDK calls.
package com.mbridge.msdk.video.module.listener;

/** Receives the video view's events by number. */
public interface VideoEventListener {
    void onEvent(int event, Object data);
}
