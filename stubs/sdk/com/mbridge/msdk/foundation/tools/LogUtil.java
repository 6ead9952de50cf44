// Stand-in of the Mintegral SDK (an ad service that is not rebuilt here): only the members the SDK calls.
package com.mbridge.msdk.foundation.tools;

import android.util.Log;

public final class LogUtil {
    private LogUtil() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
