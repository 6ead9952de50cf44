/*
 * Maps an index in a JSON array to an element, parsing the string at that index with the adapter
 * when one is given.
 */
package sdk.json.transform

import org.json.JSONArray
import sdk.ad.cache.JsonAdapter

internal class JsonArrayMapper<T>(
        private val array: JSONArray,
        private val adapter: JsonAdapter<T>?
) : Function1<Int, T> {

    override fun invoke(index: Int): T {
        val string = array.getString(index)
        // Without an adapter, the raw string is cast to T unchecked, so a wrong T only fails later
        // at the caller's use site.
        @Suppress("UNCHECKED_CAST")
        return adapter?.fromJson(string) ?: string as T
    }
}
