// Stand-in of the Mintegral SDK (an ad service that is not rebuilt here): only the members the SDK calls.
package com.mbridge.msdk.out;

import android.content.Context;

public class MBBidRewardVideoHandler extends BidHandler {
    private RewardVideoListener listener;

    public MBBidRewardVideoHandler(Context context, String placementId, String unitId) {
        super(placementId, unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    @Override
    protected void loaded() {
        listener.onLoadSuccess(ids());
        listener.onVideoLoadSuccess(ids());
    }

    @Override
    protected void loadFailed() {
        listener.onVideoLoadFail(ids(), "empty bid token");
    }

    @Override
    protected void showFailed(String message) {
        listener.onShowFail(ids(), message);
    }

    /**
     * Here every show reports a complete view at once with nothing played, unlike the real
     * handler, which plays the video first.
     */
    @Override
    protected void shown() {
        listener.onAdShow(ids());
        listener.onVideoComplete(ids());
        listener.onEndcardShow(ids());
        listener.onAdClose(ids(), new RewardInfo(true));
    }
}
