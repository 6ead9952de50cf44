package app.ads.runtime

import io.privonor.programmatic.domain.PrivonorResults
import io.privonor.programmatic.sdk.PrivonorAdObserver

/**
 * Callable adapter that hands each results value to the repository along with the fixed observer.
 */
internal class AdResultHandler(
    private val adRepository: AdRepository,
    private val observer: PrivonorAdObserver?
) : (PrivonorResults<*>) -> Unit {
    override fun invoke(results: PrivonorResults<*>) {
        // Adapters report the placement id on success, so every result here is a string result.
        @Suppress("UNCHECKED_CAST")
        adRepository.dispatchResult(results as PrivonorResults<String>, observer)
    }
}
