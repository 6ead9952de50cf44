// Stand-in of the Mintegral SDK (an ad service that is not rebuilt here): only the members the SDK calls.
package com.mbridge.msdk.mbbid.out;

import android.content.Context;
import com.mbridge.msdk.foundation.controller.SdkController;
import java.util.UUID;

/** The buyer uid a bid request carries: one per process, once the SDK is initialised. */
public final class BidManager {
    private static final String BUYER_UID = UUID.randomUUID().toString();

    private BidManager() {
    }

    public static String getBuyerUid(Context context) {
        return SdkController.getInstance().getContext() != null ? BUYER_UID : null;
    }
}
