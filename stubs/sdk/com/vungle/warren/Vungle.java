// Stand-in of the Vungle SDK (an ad service that is not rebuilt here): only the members VungleRewardedAdapter and its listener call.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.vungle.warren.error.VungleException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Initialises for an app id, keeps each placement's loaded bid markup until it is played once, and
 * calls the callbacks on the main looper.
 */
public final class Vungle {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, String> LOADED = new ConcurrentHashMap<>();
    private static volatile String bidToken;

    private Vungle() {
    }

    public static void init(String appId, Context context, InitCallback callback) {
        if (appId == null || appId.isEmpty()) {
            MAIN.post(() -> callback.onError(new VungleException(VungleException.VUNGLE_NOT_INTIALIZED)));
            return;
        }
        bidToken = UUID.randomUUID().toString();
        MAIN.post(callback::onSuccess);
    }

    public static boolean isInitialized() {
        return bidToken != null;
    }

    public static String getAvailableBidTokens(Context context) {
        return bidToken;
    }

    public static void loadAd(String placementId, String markup, AdConfig config, LoadAdCallback callback) {
        if (!isInitialized()) {
            MAIN.post(() -> callback.onError(placementId, new VungleException(VungleException.VUNGLE_NOT_INTIALIZED)));
        } else if (placementId == null || markup == null || markup.isEmpty()) {
            MAIN.post(() -> callback.onError(placementId, new VungleException(VungleException.NO_SERVE)));
        } else {
            LOADED.put(placementId, markup);
            MAIN.post(() -> callback.onAdLoad(placementId));
        }
    }

    public static boolean canPlayAd(String placementId, String markup) {
        return markup != null && markup.equals(LOADED.get(placementId));
    }

    public static void playAd(String placementId, String markup, AdConfig config, PlayAdCallback callback) {
        if (!canPlayAd(placementId, markup)) {
            MAIN.post(() -> callback.onError(placementId, new VungleException(VungleException.NO_SERVE)));
            return;
        }
        LOADED.remove(placementId);
        // All of these callbacks fire at once with completed true and no click, and nothing is
        // shown; Vungle's SDK instead opens a full-screen ad and reports each event as the user
        // watches it.
        MAIN.post(() -> {
            callback.onAdStart(placementId);
            callback.onAdViewed(placementId);
            callback.onAdRewarded(placementId);
            callback.onAdEnd(placementId, true, false);
            callback.onAdEnd(placementId);
        });
    }
}
