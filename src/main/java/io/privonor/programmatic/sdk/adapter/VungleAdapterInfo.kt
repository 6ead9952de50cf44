package io.privonor.programmatic.sdk.adapter

import programmatic.internal.sdk.core.adapter.AdapterInfo

data class VungleAdapterInfo(
    var appId: String,
    var placementId: String,
    var publisherAccountId: String? = null,
    val rewardedPlacementId: String = ""
) : AdapterInfo {

    /**
     * appId and placementId are var, so this result can change after the check.
     */
    override fun isValid(): Boolean =
        appId.isNotBlank() && placementId.isNotBlank()
}
