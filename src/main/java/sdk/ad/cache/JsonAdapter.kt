/*
 * Two-way conversion between a value of type T and a JSON string.
 */
package sdk.ad.cache

interface JsonAdapter<T> {
    fun fromJson(json: String): T
    fun toJson(value: T): String
}
