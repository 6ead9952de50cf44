// Stand-in of the Mintegral SDK (an ad service that is not rebuilt here): only the members the SDK calls.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.mbridge.msdk.foundation.controller.SdkController;
import java.util.HashMap;
import java.util.Map;

/** Initialises for an app id and key; the SDK counts as initialised once SdkController has a context. */
public class MBridgeSDK {
    public static final String APP_ID = "appId";
    public static final String APP_KEY = "appKey";

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put(APP_ID, appId);
        map.put(APP_KEY, appKey);
        return map;
    }

    /**
     * Here any non-empty app id and key succeed with no network request, unlike the real SDK,
     * which initialises over the network.
     */
    public void initAsync(Map<String, String> configuration, Context context, SDKInitStatusListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        String appId = configuration.get(APP_ID);
        String appKey = configuration.get(APP_KEY);
        if (appId == null || appId.isEmpty() || appKey == null || appKey.isEmpty()) {
            main.post(() -> listener.onInitFail("appId and appKey are required"));
            return;
        }
        SdkController.getInstance().setContext(context);
        main.post(listener::onInitSuccess);
    }
}
