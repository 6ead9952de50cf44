/*
 * Wrapper for an outcome: Success carries a value, Fail an Exception.
 */
package io.privonor.programmatic.domain

sealed class PrivonorResults<out T> {
    class Success<out T>(val result: T) : PrivonorResults<T>()
    class Fail(val exception: Exception) : PrivonorResults<Nothing>()
}
