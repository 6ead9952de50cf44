// Stand-in of the Vungle SDK (an ad service that is not rebuilt here): only the members VungleRewardedAdapter and its listener call.
package com.vungle.warren;

/**
 * Carries no settings in this stub, unlike Vungle's AdConfig, which holds playback options.
 */
public class AdConfig {
}
