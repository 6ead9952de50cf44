// Stand-in of the Mintegral SDK (an ad service that is not rebuilt here): only the members the SDK calls.
package com.mbridge.msdk.video.module.report;

import android.content.Context;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Records each reported click with its campaign. */
public final class VideoReporter {
    public static final List<Object> REPORTED_CLICKS = new CopyOnWriteArrayList<>();

    private VideoReporter() {
    }

    public static void reportClick(Context context, Object campaign) {
        REPORTED_CLICKS.add(campaign);
    }
}
