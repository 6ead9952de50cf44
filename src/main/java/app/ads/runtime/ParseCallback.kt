/*
 * Wraps a nullable VastCallback as a plain function taking one result; when the callback is null,
 * the result is dropped.
 */
package app.ads.runtime

import app.vast.callback.VastCallback
import app.vast.model.VastModel
import io.privonor.programmatic.domain.PrivonorResults

/**
 * Hands the executor's parse result to the VAST callback, if there is one.
 */
class ParseCallback(private val callback: VastCallback?) : (PrivonorResults<VastModel>) -> Unit {
    override fun invoke(result: PrivonorResults<VastModel>) {
        callback?.onComplete(result)
    }
}
