// Stand-in of the Meta Audience Network SDK (an ad service that is not rebuilt here): only the members the SDK's MetaAdapter calls.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * What the interstitial and the rewarded video share: a bid is loaded (an empty one is "no
 * fill"), the ad is then ready until it is shown once, and listener calls come on the main looper.
 */
abstract class FullScreenAd<L extends AdListener> implements Ad {
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean loaded;
    private boolean invalidated;
    protected L listener;

    FullScreenAd() {
    }

    void load(L listener, String bid) {
        this.listener = listener;
        invalidated = false;
        loaded = bid != null && !bid.isEmpty();
        if (listener == null) {
            return;
        }
        if (loaded) {
            main.post(() -> listener.onAdLoaded(this));
        } else {
            main.post(() -> listener.onError(this, new AdError(1001, "No fill")));
        }
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Here an ad becomes invalid only by being shown, unlike the real SDK, which also invalidates
     * a loaded ad that has waited too long to be shown.
     */
    public boolean isAdInvalidated() {
        return invalidated;
    }

    public boolean show() {
        if (!loaded || invalidated) {
            return false;
        }
        loaded = false;
        invalidated = true;
        if (listener != null) {
            main.post(this::playShow);
        }
        return true;
    }

    /** The listener calls of one show, in order. */
    abstract void playShow();
}
