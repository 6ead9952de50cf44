/*
 * View binding for the VAST ad screen. The constructor stores the root LinearLayout, the ad
 * container, the bottom container, the close, info, mute and skip icons, the countdown, the
 * progress bar, both companion views (a static ImageView and a WebView) and the VastPlayer, and
 * getRoot returns the root. Every field is final and assigned once, so one binding always refers
 * to one inflation of the layout.
 */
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
    /**
     * infoContainer and infoLayout are both FrameLayout and are passed positionally, so swapping
     * the two arguments would compile and silently cross the fields.
     */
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
     * The logo image and the rootLayout argument are accepted but not stored; rootLayout is
     * separate from rootView, and only rootView is returned by getRoot. Six arguments are
     * ImageView, so their order must match the fields exactly.
     */
    public VastLayoutBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout adContainer, @NonNull LinearLayout bottomContainer, @NonNull ImageView close, @NonNull ImageView companionStatic, @NonNull WebView companionWeb, @NonNull CountDownView countdownClose, @NonNull ImageView info, @NonNull FrameLayout infoContainer, @NonNull FrameLayout infoLayout, @NonNull ImageView logo, @NonNull LinearLayout rootLayout, @NonNull ImageView mute, @NonNull ProgressBar progress, @NonNull ImageView skipVideo, @NonNull VastPlayer videoPlayer) {
        this.rootView = rootView;
        this.adContainer = adContainer;
        this.bottomContainer = bottomContainer;
        this.close = close;
        this.companionStatic = companionStatic;
        this.companionWeb = companionWeb;
        this.countdownClose = countdownClose;
        this.info = info;
        this.infoContainer = infoContainer;
        this.infoLayout = infoLayout;
        this.mute = mute;
        this.progress = progress;
        this.skipVideo = skipVideo;
        this.videoPlayer = videoPlayer;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
