// Stand-in of the Vungle SDK (an ad service that is not rebuilt here): only the members VungleRewardedAdapter and its listener call.
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface LoadAdCallback {
    void onAdLoad(String placementId);

    void onError(String placementId, VungleException exception);
}
