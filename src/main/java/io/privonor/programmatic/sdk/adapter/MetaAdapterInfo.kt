/*
 * Holds one adapter's identifiers, and it counts as valid when the two required ones are filled
 * in.
 */
package io.privonor.programmatic.sdk.adapter

import app.ads.adapter2.Validatable

data class MetaAdapterInfo @JvmOverloads constructor(
    val appId: String,
    val placementId: String,
    val rewardedPlacementId: String = ""
) : Validatable {
    /**
     * Values made only of whitespace count as blank, and rewardedPlacementId is never checked.
     */
    override fun isValid(): Boolean = appId.isNotBlank() && placementId.isNotBlank()
}
