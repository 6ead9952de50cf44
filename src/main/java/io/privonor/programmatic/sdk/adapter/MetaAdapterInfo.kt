package io.privonor.programmatic.sdk.adapter

import programmatic.internal.sdk.core.adapter.AdapterInfo

data class MetaAdapterInfo @JvmOverloads constructor(
    val appId: String,
    val placementId: String,
    val rewardedPlacementId: String = ""
) : AdapterInfo {
    /**
     * rewardedPlacementId is not checked, so its empty default still passes.
     */
    override fun isValid(): Boolean = appId.isNotBlank() && placementId.isNotBlank()
}
