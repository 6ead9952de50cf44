/*
 * Base class that lets a value carry the JsonAdapter for its own type.
 */
package sdk.ad.cache

open class AdapterHolder<T>(
        val adapter: JsonAdapter<T>
)
