package sdk.ad.cache

/**
 * Pairs a value with the adapter that serializes its type.
 */
internal open class AdapterHolder<T>(
        val adapter: JsonAdapter<T>
)
