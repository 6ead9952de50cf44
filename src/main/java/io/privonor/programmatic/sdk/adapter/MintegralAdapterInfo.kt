package io.privonor.programmatic.sdk.adapter

import programmatic.internal.sdk.core.adapter.AdapterInfo

data class MintegralAdapterInfo @JvmOverloads constructor(
    val appId: String,
    val appKey: String,

    val placementId: String,
    val unitId: String,
    val rewardedPlacementId: String = "",
    val rewardedUnitId: String = ""
) : AdapterInfo {

    /**
     * The rewarded IDs are optional; only these four must be non-blank, and whitespace-only counts
     * as blank.
     */
    override fun isValid(): Boolean = !appId.isBlank() && !appKey.isBlank() &&
        !placementId.isBlank() && !unitId.isBlank()
}
