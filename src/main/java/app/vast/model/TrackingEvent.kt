package app.vast.model

/**
 * A VAST event by its name (as "START" or "creativeView") with the URLs to ping for it.
 */
data class TrackingEvent(
    val event: String,
    val urls: List<String> = emptyList()
)
