/*
 * One validity check; setAdapterInfo takes values of this type.
 */
package app.ads.adapter2

interface Validatable {
    fun isValid() : Boolean
}
