/*
 * Holds adapter identifiers, and because appId and placementId are mutable, the isValid result can
 * change after construction.
 */
package io.privonor.programmatic.sdk.adapter

import app.ads.adapter2.Validatable

data class VungleAdapterInfo(
    var appId: String,
    var placementId: String,
    var publisherAccountId: String? = null,
    val rewardedPlacementId: String = ""
) : Validatable {

    /**
     * publisherAccountId and rewardedPlacementId can stay null or empty without failing
     * validation.
     */
    override fun isValid(): Boolean =
        appId.isNotBlank() && placementId.isNotBlank()
}
