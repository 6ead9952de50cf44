/*
 * Wraps an inflated options sheet so callers reach its views through fields instead of lookups,
 * and getRoot hands back the LinearLayout passed as rootView.
 */
package app.ads.ui;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the ad options sheet's root, close icon and content frame.
 */
public final class ControlsBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final ImageView closeSheet;
    @NonNull
    public final FrameLayout contentFrame;

    /**
     * The four buttons, the info container and the shield are accepted but not stored, so they can
     * only be reached through the root's view hierarchy.
     */
    public ControlsBinding(@NonNull LinearLayout rootView, @NonNull Button buttonConfigureAd, @NonNull Button buttonReportAd, @NonNull Button buttonSystemInfo, @NonNull Button buttonWhySee, @NonNull ImageView closeSheet, @NonNull LinearLayout infoContainer, @NonNull ImageView shield, @NonNull FrameLayout contentFrame) {
        this.rootLayout = rootView;
        this.closeSheet = closeSheet;
        this.contentFrame = contentFrame;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }
}
