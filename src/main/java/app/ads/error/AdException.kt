package app.ads.error

/**
 * An ad that cannot be loaded or shown.
 */
class AdException(message: String, cause: Throwable? = null) : Exception(message, cause)
