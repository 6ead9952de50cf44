package sdk.json.transform

import org.json.JSONArray
import sdk.ad.cache.JsonAdapter

internal class JsonArrayMapper(
        private val array: JSONArray,
        private val adapter: JsonAdapter<*>?
) : Function1<Int, Any?> {

    /**
     * Returns the raw string when there is no adapter or the adapter yields null.
     */
    override fun invoke(index: Int): Any? {
        val string = array.getString(index)
        return adapter?.fromJson(string) ?: string
    }
}
