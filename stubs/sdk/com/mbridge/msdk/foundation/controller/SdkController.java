// Stand-in of the Mintegral SDK (an ad service that is not rebuilt here): only the members the SDK calls.
package com.mbridge.msdk.foundation.controller;

import android.content.Context;

/** Holds the context the SDK was initialised with. */
public final class SdkController {
    private static final SdkController INSTANCE = new SdkController();
    private volatile Context context;

    private SdkController() {
    }

    public static SdkController getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
