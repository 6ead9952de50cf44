// Stand-in of the zoom identity-check SDK (not served here): only the members ThemeStyler uses.
package com.jalvolia.zoom.sdk;

import android.content.res.Resources;

/** Converts between dp and pixels with the system display's density. */
public final class UnitConverter {
    private UnitConverter() {
    }

    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int pxToDp(int px) {
        return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
    }
}
