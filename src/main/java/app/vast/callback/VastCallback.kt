/*
 * A single-method callback; ParseCallback forwards parse results to it.
 */
package app.vast.callback

import app.vast.model.VastModel
import io.privonor.programmatic.domain.PrivonorResults

/**
 * Receives a parsed VAST document, or why it could not be parsed.
 */
interface VastCallback {
    fun onComplete(result: PrivonorResults<VastModel>)
}
