package sdk.concurrent

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Where a task of the [Executor] runs.
 */
enum class Dispatcher(val service: ExecutorService) {
    /** Blocking work: network, disk and parsing. */
    IO(Executors.newCachedThreadPool()),
}
