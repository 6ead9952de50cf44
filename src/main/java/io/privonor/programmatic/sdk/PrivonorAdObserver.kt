/*
 * Success and failure arrive here as one PrivonorResults value for the implementer to branch on,
 * rather than through separate methods.
 */
package io.privonor.programmatic.sdk

import io.privonor.programmatic.domain.PrivonorResults

/**
 * Receives the outcome of a load as one result.
 */
interface PrivonorAdObserver {
    fun onComplete(result: PrivonorResults<String>)
}
