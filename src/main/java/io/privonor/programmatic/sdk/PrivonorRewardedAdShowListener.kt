/*
 * Extends the show callbacks with one more method, which receives the reward amount as a Float.
 */
package io.privonor.programmatic.sdk

/**
 * A show listener that is also told of the reward a rewarded ad earned.
 */
interface PrivonorRewardedAdShowListener : PrivonorAdShowListener {
    fun onAdRewarded(amount: Float)
}
