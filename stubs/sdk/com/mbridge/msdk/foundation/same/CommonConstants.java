// Stand-in of the Mintegral SDK (an ad service that is not rebuilt here): only the members the SDK calls.
package com.mbridge.msdk.foundation.same;

public final class CommonConstants {
    public static final String KEY_PAYLOAD = "payload";

    private CommonConstants() {
    }
}
