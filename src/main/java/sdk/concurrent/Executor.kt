/*
 * Runs a task on a dispatcher's thread pool and wraps its return value or thrown exception in
 * PrivonorResults. That result is then posted to the optional callback through a Handler on the
 * main looper. The shared instance and the main-thread executor are both created lazily on first
 * use.
 */
package sdk.concurrent

import android.os.Handler
import android.os.Looper
import io.privonor.programmatic.domain.PrivonorResults

/**
 * Runs tasks off the main thread and hands their outcome, [PrivonorResults.Success] with the
 * value or [PrivonorResults.Fail] with the exception, to a callback on the main thread.
 */
class Executor {
    /** Runs what it is given on the main thread. */
    val callbackExecutor: Lazy<java.util.concurrent.Executor> = lazy {
        val handler = Handler(Looper.getMainLooper())
        java.util.concurrent.Executor { handler.post(it) }
    }

    fun <T> execute(
        dispatcher: Dispatcher = Dispatcher.IO,
        callback: ((PrivonorResults<T>) -> Unit)? = null,
        task: () -> T,
    ) {
        dispatcher.service.execute {
            // Only Exception is caught, so an Error escapes on the pool thread and the callback is
            // never called.
            val result = try {
                PrivonorResults.Success(task())
            } catch (e: Exception) {
                PrivonorResults.Fail(e)
            }
            // With no callback the result is dropped, which is how launch ignores the outcome.
            if (callback != null) {
                callbackExecutor.value.execute { callback(result) }
            }
        }
    }

    /** Runs a task whose outcome nobody waits for. */
    fun launch(task: () -> Unit) = execute(task = task)

    companion object {
        @JvmStatic
        val instance: Executor by lazy { Executor() }
    }
}
