package app.ads.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import io.privonor.programmatic.player.vast.VastPlayer;
import io.privonor.programmatic.player.vast.widget.CountDownView;

/**
 * Holds the views of the VAST player layout, including the VastPlayer and its CountDownView.
 */
public final class VastLayoutBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final LinearLayout controlsLayout;
    @NonNull
    public final CountDownView countDownView;
    @NonNull
    public final FrameLayout bottomFrame;
    @NonNull
    public final FrameLayout videoFrame;
    @NonNull
    public final ImageView infoIcon;
    @NonNull
    public final ImageView closeIcon;
    @NonNull
    public final ImageView replayIcon;
    @NonNull
    public final ImageView muteIcon;
    @NonNull
    public final FrameLayout topFrame;
    @NonNull
    public final ImageView skipIcon;
    @NonNull
    public final WebView webView;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final VastPlayer vastPlayer;

    /**
     * Every field is final and set once here. All arguments must be non-null and come from the
     * same inflated layout.
     */
    public VastLayoutBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout videoFrame, @NonNull LinearLayout controlsLayout, @NonNull ImageView muteIcon, @NonNull ImageView closeIcon, @NonNull WebView webView, @NonNull CountDownView countDownView, @NonNull ImageView replayIcon, @NonNull FrameLayout topFrame, @NonNull FrameLayout bottomFrame, @NonNull ImageView actionButton3, @NonNull LinearLayout actionButton, @NonNull ImageView actionButton2, @NonNull ProgressBar progressBar, @NonNull ImageView logo, @NonNull VastPlayer vastPlayer) {
        this.rootView = rootView;
        this.videoFrame = videoFrame;
        this.controlsLayout = controlsLayout;
        this.muteIcon = muteIcon;
        this.closeIcon = closeIcon;
        this.webView = webView;
        this.countDownView = countDownView;
        this.replayIcon = replayIcon;
        this.topFrame = topFrame;
        this.bottomFrame = bottomFrame;
        this.skipIcon = actionButton2;
        this.progressBar = progressBar;
        this.infoIcon = logo;
        this.vastPlayer = vastPlayer;
    }

    /**
     * The returned root is the outermost LinearLayout, which callers attach to their own
     * hierarchy.
     */
    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
