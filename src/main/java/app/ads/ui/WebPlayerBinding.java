/*
 * View binding for a web player layout with a RelativeLayout root. It stores the close and info
 * icons, two info frames, the WebView and a progress bar, and getRoot returns the root.
 */
package app.ads.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class WebPlayerBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final ImageView closeView;
    @NonNull
    public final ImageView info;
    @NonNull
    public final FrameLayout infoLayout;
    @NonNull
    public final FrameLayout infoContainer;
    @NonNull
    public final WebView webView;
    @NonNull
    public final ProgressBar progressBar;

    /**
     * infoContainer comes before infoLayout here, and both are FrameLayout, so a swapped call
     * would still compile. The logo argument is accepted but not stored.
     */
    public WebPlayerBinding(@NonNull RelativeLayout rootView, @NonNull ImageView closeView, @NonNull ImageView info, @NonNull FrameLayout infoContainer, @NonNull FrameLayout infoLayout, @NonNull ImageView logo, @NonNull WebView webView, @NonNull ProgressBar progressBar) {
        this.rootLayout = rootView;
        this.closeView = closeView;
        this.info = info;
        this.infoContainer = infoContainer;
        this.infoLayout = infoLayout;
        this.webView = webView;
        this.progressBar = progressBar;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }
}
