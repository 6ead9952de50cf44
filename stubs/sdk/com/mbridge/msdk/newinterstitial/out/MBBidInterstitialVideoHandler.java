// Stand-in of the Mintegral SDK (an ad service that is not rebuilt here): only the members the SDK calls.
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;
import com.mbridge.msdk.out.BidHandler;
import com.mbridge.msdk.out.RewardInfo;

public class MBBidInterstitialVideoHandler extends BidHandler {
    private NewInterstitialListener listener;

    public MBBidInterstitialVideoHandler(Context context, String placementId, String unitId) {
        super(placementId, unitId);
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    @Override
    protected void loaded() {
        listener.onLoadCampaignSuccess(ids());
        listener.onResourceLoadSuccess(ids());
    }

    @Override
    protected void loadFailed() {
        listener.onResourceLoadFail(ids(), "empty bid token");
    }

    @Override
    protected void showFailed(String message) {
        listener.onShowFail(ids(), message);
    }

    /**
     * Here all four calls run at once with nothing shown, and RewardInfo always reports a complete
     * view, unlike the real handler, which plays the ad first.
     */
    @Override
    protected void shown() {
        listener.onAdShow(ids());
        listener.onVideoComplete(ids());
        listener.onEndcardShow(ids());
        listener.onAdClose(ids(), new RewardInfo(true));
    }
}
