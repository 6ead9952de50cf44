// Stand-in of the Vungle SDK (an ad service that is not rebuilt here): only the members VungleRewardedAdapter and its listener call.
package com.vungle.warren;

/** Remembers which wrapper uses the SDK. */
public final class Plugin {
    static volatile String wrapperInfo;

    private Plugin() {
    }

    public static void addWrapperInfo(VungleApiClient.WrapperFramework framework, String version) {
        wrapperInfo = framework + "/" + version;
    }
}
