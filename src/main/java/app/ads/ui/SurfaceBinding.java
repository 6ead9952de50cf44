/*
 * View binding for a layout with a RelativeLayout root. It exposes the container, a text label and
 * a SurfaceView as final fields set once in the constructor, and getRoot returns the root for the
 * caller to attach.
 */
package app.ads.ui;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class SurfaceBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;
    @NonNull
    public final RelativeLayout container;
    @NonNull
    public final TextView label;
    @NonNull
    public final SurfaceView surfaceView;

    /**
     * The progress bar and action button arguments are not kept in fields.
     */
    public SurfaceBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout container, @NonNull ProgressBar progressBar, @NonNull TextView label, @NonNull RelativeLayout actionButton, @NonNull SurfaceView surfaceView) {
        this.rootView = rootView;
        this.container = container;
        this.label = label;
        this.surfaceView = surfaceView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
