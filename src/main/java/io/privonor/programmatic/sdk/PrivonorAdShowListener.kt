/*
 * A callback interface for an ad's display lifecycle, with a separate method for a failed show.
 */
package io.privonor.programmatic.sdk

/**
 * Told when an ad is shown, closed, or could not be shown.
 */
interface PrivonorAdShowListener {
    fun onShow()

    fun onClose()

    fun onError(e: Exception)
}
