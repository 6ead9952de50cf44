// Stand-in of the Vungle SDK (an ad service that is not rebuilt here): only the members VungleRewardedAdapter and its listener call.
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface InitCallback {
    void onSuccess();

    void onError(VungleException exception);

    void onAutoCacheAdAvailable(String placementId);
}
