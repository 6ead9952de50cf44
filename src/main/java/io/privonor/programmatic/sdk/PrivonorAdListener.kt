/*
 * Implementers receive the outcome of a load through two separate methods, one for success and one
 * for errors.
 */
package io.privonor.programmatic.sdk

/**
 * Told how a load ended: the placement id on success, the exception otherwise.
 */
interface PrivonorAdListener {
    fun onComplete(placementId: String)

    fun onError(e: Exception)
}
