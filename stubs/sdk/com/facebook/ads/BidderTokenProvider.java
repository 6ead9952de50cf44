// Stand-in of the Meta Audience Network SDK (an ad service that is not rebuilt here): only the members the SDK's MetaAdapter calls.
package com.facebook.ads;

import android.content.Context;
import java.util.UUID;

/** Hands out one bidder token per process once the SDK is initialised. */
public final class BidderTokenProvider {
    private static final String TOKEN = UUID.randomUUID().toString();

    private BidderTokenProvider() {
    }

    public static String getBidderToken(Context context) {
        return AudienceNetworkAds.isInitialized(context) ? TOKEN : null;
    }
}
