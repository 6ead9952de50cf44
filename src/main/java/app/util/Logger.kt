/*
 * A thin wrapper over android.util.Log with one fixed tag; warnings and errors can carry a
 * throwable.
 */
package app.util

import android.util.Log

/**
 * The SDK's log, written through android.util.Log under one tag.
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

    /**
     * A null throwable, or one with no message, logs an empty message.
     */
    fun error(throwable: Throwable?) = error(throwable?.message ?: "", throwable)
}
