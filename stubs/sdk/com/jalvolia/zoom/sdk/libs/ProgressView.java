// Stand-in of the zoom identity-check SDK (not served here): only the members ThemeStyler uses.
package com.jalvolia.zoom.sdk.libs;

import android.content.Context;
import android.widget.FrameLayout;

/** The view that holds the activity indicator while a result uploads. */
public class ProgressView extends FrameLayout {
    public ProgressView(Context context) {
        super(context);
    }
}
