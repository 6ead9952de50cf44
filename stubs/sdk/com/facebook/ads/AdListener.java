// Stand-in of the Meta Audience Network SDK (an ad service that is not rebuilt here): only the members the SDK's MetaAdapter calls.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
