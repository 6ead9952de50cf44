package app.ads.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of the web player layout. getRoot returns the top-level RelativeLayout.
 */
public final class WebPlayerBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final ImageView thumbnail;
    @NonNull
    public final ImageView logo;
    @NonNull
    public final FrameLayout bottomFrame;
    @NonNull
    public final FrameLayout topFrame;
    @NonNull
    public final WebView webView;
    @NonNull
    public final ProgressBar progressBar;

    /**
     * Every field is final and set once here, so all arguments must be non-null views from the
     * same inflated layout.
     */
    public WebPlayerBinding(@NonNull RelativeLayout rootView, @NonNull ImageView logo, @NonNull ImageView thumbnail, @NonNull FrameLayout topFrame, @NonNull FrameLayout bottomFrame, @NonNull ImageView closeIcon, @NonNull WebView webView, @NonNull ProgressBar progressBar) {
        this.rootLayout = rootView;
        this.thumbnail = logo;
        this.logo = thumbnail;
        this.topFrame = topFrame;
        this.bottomFrame = bottomFrame;
        this.webView = webView;
        this.progressBar = progressBar;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }
}
