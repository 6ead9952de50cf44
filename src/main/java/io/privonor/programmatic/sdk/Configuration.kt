package io.privonor.programmatic.sdk

import io.privonor.programmatic.api.shared.placement.v1.PlacementType

/**
 * Configuration used to initialise the SDK.
 *
 * @property placementId  Your placement identifier.
 * @property sdkHash      Optional SDK hash.
 * @property gender       Gender of the user.
 * @property birthYear    Birth year of the user.
 * @property externalUserId  Optional external user identifier.
 *
 * @constructor A constructor for creating the Configuration object.
 *
 * Example:
 * ```kotlin
 * val configuration = Configuration(
 *     placementId = "placementId",
 *     sdkHash = "sdkHash",
 *     gender = PrivonorGender.MALE,
 *     birthYear = 1990,
 *     externalUserId = "external-user-123"
 * )
 * ```
 */
data class Configuration @JvmOverloads constructor(
    val placementId: String,
    val sdkHash: String? = null,
    val gender: PrivonorGender = PrivonorGender.UNKNOWN,
    val birthYear: Int? = null,
    val externalUserId: String? = null,
) {
    /**
     * Declared outside the constructor, so equals, hashCode, toString and copy ignore it, and a
     * copy starts again at VIDEO_INTERSTITIAL.
     */
    internal var placementType: PlacementType = PlacementType.VIDEO_INTERSTITIAL
}
