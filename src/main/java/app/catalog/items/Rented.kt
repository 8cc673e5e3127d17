/*
 * A PlaybackSource for an already rented product, with an optional end instant. Two instances with
 * a null till are equal and both hash to 0.
 */
package app.catalog.items

import org.threeten.bp.Instant

class Rented(val till: Instant?) : PlaybackSource() {
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is Rented -> false
            till != other.till -> false
            else -> true
        }
    }

    override fun hashCode(): Int {
        return till?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "Rented(till=$till)"
    }
}
