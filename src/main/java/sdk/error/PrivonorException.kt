/*
 * Exception for SDK failures, with a default message and an optional cause.
 */
package sdk.error

class PrivonorException(msg: String = "PrivonorException", e: Exception? = null) : Exception(msg, e)
