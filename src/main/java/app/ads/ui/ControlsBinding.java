package app.ads.ui;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the controls layout's root, logo and content frame.
 */
public final class ControlsBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final ImageView logo;
    @NonNull
    public final FrameLayout contentFrame;

    /**
     * Every field is final and set once, so all arguments must be non-null.
     */
    public ControlsBinding(@NonNull LinearLayout rootView, @NonNull Button playButton, @NonNull Button pauseButton, @NonNull Button stopButton, @NonNull Button bufferButton, @NonNull ImageView logo, @NonNull LinearLayout buttonLayout, @NonNull ImageView muteButton, @NonNull FrameLayout contentFrame) {
        this.rootLayout = rootView;
        this.logo = logo;
        this.contentFrame = contentFrame;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }
}
