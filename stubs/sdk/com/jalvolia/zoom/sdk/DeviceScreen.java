// Stand-in of the zoom identity-check SDK (not served here): only the members ThemeStyler uses.
package com.jalvolia.zoom.sdk;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/** The system display's shape. */
public final class DeviceScreen {
    private DeviceScreen() {
    }

    /** The long side over the short side, e.g. 1.7777778 for 16:9. */
    public static float getAspectRatio() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return (float) Math.max(metrics.widthPixels, metrics.heightPixels)
                / Math.min(metrics.widthPixels, metrics.heightPixels);
    }
}
