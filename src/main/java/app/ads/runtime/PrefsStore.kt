/*
 * Wraps one private SharedPreferences file, opened lazily the first time prefs is read, with a
 * typed write and a remove. putValue picks the put method from the value's runtime type, and each
 * write gets its own edit block.
 */
package app.ads.runtime

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import sdk.ad.cache.AdapterHolder

class PrefsStore(private val context: Context) {
    private val prefsLazy = lazy {
        context.getSharedPreferences("privonor_programmatic_ref", Context.MODE_PRIVATE)
    }

    val prefs: SharedPreferences
        get() = prefsLazy.value

    /**
     * Set elements are cast to String without a check, and an AdapterHolder is stored as JSON from
     * its own adapter. A null value or any other type throws IllegalArgumentException.
     */
    fun putValue(key: String, value: Any?) {
        prefs.apply {
            when (value) {
                is String -> edit { putString(key, value) }
                is Int -> edit { putInt(key, value) }
                is Boolean -> edit { putBoolean(key, value) }
                is Float -> edit { putFloat(key, value) }
                is Long -> edit { putLong(key, value) }
                is Set<*> -> edit { @Suppress("UNCHECKED_CAST") putStringSet(key, value as Set<String>) }
                else -> edit {
                    if (value !is AdapterHolder<*>) {
                        throw IllegalArgumentException("Unsupported type: ${value?.javaClass?.simpleName}")
                    }
                    @Suppress("UNCHECKED_CAST")
                    putString(key, (value as AdapterHolder<Any>).let { it.adapter.toJson(it) })
                }
            }
        }
    }

    fun removeValue(key: String) {
        // edit without commit = true applies the change asynchronously.
        prefs.edit {
            remove(key)
        }
    }
}
