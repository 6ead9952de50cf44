// Stand-in of the Unity ads SDK's helper (an ad service that is not rebuilt here): only the member
// ToastScheduler calls.
package com.unity3d.scar.adapter.common;

import android.os.Handler;
import android.os.Looper;

public final class Utils {
    private Utils() {
    }

    /** Runs the runnable on the main looper. */
    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
