package app.util

import android.util.Log

/**
 * The SDK's log, written through android.util.Log under one tag. The short and long method names
 * are the same levels.
 */
object Logger {
    private const val TAG = "PrivonorProgrammatic"

    fun debug(message: String) {
        Log.d(TAG, message)
    }

    fun info(message: String) {
        Log.i(TAG, message)
    }

    fun warning(message: String, throwable: Throwable? = null) {
        Log.w(TAG, message, throwable)
    }

    fun error(message: String, throwable: Throwable? = null) {
        Log.e(TAG, message, throwable)
    }

    fun logError(throwable: Throwable?) = error(throwable?.message ?: "", throwable)

    fun logDebug(message: String) = debug(message)

    fun logInfo(message: String) = info(message)

    fun logWarning(message: String, throwable: Throwable? = null) = warning(message, throwable)

    fun warn(message: String, throwable: Throwable? = null) = warning(message, throwable)

    fun logError(message: String, throwable: Throwable? = null) = error(message, throwable)

    fun e(message: String, throwable: Throwable? = null) = error(message, throwable)
}
