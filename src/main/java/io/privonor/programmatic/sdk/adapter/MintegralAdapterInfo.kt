/*
 * Holds the app credentials plus standard and rewarded unit identifiers, but validates only the
 * credentials and the standard set.
 */
package io.privonor.programmatic.sdk.adapter

import app.ads.adapter2.Validatable

data class MintegralAdapterInfo @JvmOverloads constructor(
    val appId: String,
    val appKey: String,

    val placementId: String,
    val unitId: String,
    val rewardedPlacementId: String = "",
    val rewardedUnitId: String = ""
) : Validatable {

    /**
     * The rewarded identifiers default to empty and are never checked, and values made only of
     * whitespace fail.
     */
    override fun isValid(): Boolean = !appId.isBlank() && !appKey.isBlank() &&
        !placementId.isBlank() && !unitId.isBlank()
}
