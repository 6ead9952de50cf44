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
    public final FrameLayout adContainer;
    @NonNull
    public final LinearLayout bottomContainer;
    @NonNull
    public final ImageView close;
    @NonNull
    public final ImageView companionStatic;
    @NonNull
    public final WebView companionWeb;
    @NonNull
    public final CountDownView countdownClose;
    @NonNull
    public final ImageView info;
    @NonNull
    public final FrameLayout infoContainer;
    @NonNull
    public final FrameLayout infoLayout;
    @NonNull
    public final ImageView mute;
    @NonNull
    public final ProgressBar progress;
    @NonNull
    public final ImageView skipVideo;
    @NonNull
    public final VastPlayer videoPlayer;

    /**
     * Every field is final and set once here. All arguments must be non-null and come from the
     * same inflated layout.
     */
    public VastLayoutBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout videoFrame, @NonNull LinearLayout controlsLayout, @NonNull ImageView muteIcon, @NonNull ImageView closeIcon, @NonNull WebView webView, @NonNull CountDownView countDownView, @NonNull ImageView replayIcon, @NonNull FrameLayout topFrame, @NonNull FrameLayout bottomFrame, @NonNull ImageView actionButton3, @NonNull LinearLayout actionButton, @NonNull ImageView actionButton2, @NonNull ProgressBar progressBar, @NonNull ImageView logo, @NonNull VastPlayer vastPlayer) {
        this.rootView = rootView;
        this.adContainer = videoFrame;
        this.bottomContainer = controlsLayout;
        this.close = muteIcon;
        this.companionStatic = closeIcon;
        this.companionWeb = webView;
        this.countdownClose = countDownView;
        this.info = replayIcon;
        this.infoContainer = topFrame;
        this.infoLayout = bottomFrame;
        this.mute = actionButton2;
        this.progress = progressBar;
        this.skipVideo = logo;
        this.videoPlayer = vastPlayer;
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
