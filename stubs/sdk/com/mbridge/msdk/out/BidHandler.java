// Stand-in of the Mintegral SDK (an ad service that is not rebuilt here): only the members the SDK calls.
package com.mbridge.msdk.out;

import android.os.Handler;
import android.os.Looper;

/**
 * What the interstitial and rewarded handlers share: a bid token is loaded (an empty one fails),
 * the ad is then ready until it is shown once, and listener calls come on the main looper.
 */
public abstract class BidHandler {
    protected final Handler main = new Handler(Looper.getMainLooper());
    protected final String placementId;
    protected final String unitId;
    protected String bidToken;
    private boolean ready;

    protected BidHandler(String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }

    protected MBridgeIds ids() {
        return new MBridgeIds(placementId, unitId, bidToken);
    }

    /**
     * Readiness here depends only on the token being non-empty, and the result is posted at once,
     * unlike the real handler, which fetches the ad for the token over the network.
     */
    public void loadFromBid(String token) {
        bidToken = token;
        ready = token != null && !token.isEmpty();
        main.post(ready ? this::loaded : this::loadFailed);
    }

    public boolean isBidReady() {
        return ready;
    }

    public void showFromBid() {
        if (!ready) {
            main.post(() -> showFailed("no ad ready"));
            return;
        }
        ready = false;
        main.post(this::shown);
    }

    protected abstract void loaded();

    protected abstract void loadFailed();

    protected abstract void showFailed(String message);

    /** The listener calls of one show, in order. */
    protected abstract void shown();
}
