// Stand-in of the Mintegral SDK (an ad service that is not rebuilt here): only the members the SDK calls.
package com.mbridge.msdk.video.module;

import android.content.Context;
import android.widget.FrameLayout;
import com.mbridge.msdk.video.module.listener.VideoEventListener;

/** The video view: its campaign, its event listener and the data its events carry. */
public class MBridgeVideoView extends FrameLayout {
    public VideoEventListener notifyListener;
    public Object adInfo;

    public MBridgeVideoView(Context context) {
        super(context);
    }

    /** The event data: the campaign and the event's position. */
    public String getEventData(int position) {
        return "{\"campaign\":\"" + adInfo + "\",\"position\":" + position + "}";
    }
}
