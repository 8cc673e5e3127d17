/*
 * Qualifier wrapping a String: it equals only another StringValue with the same text, and it
 * hashes and prints as that text.
 */
package app.value

class StringValue(override val value: String) : Qualifier {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StringValue) return false

        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        return value.hashCode()
    }

    override fun toString(): String {
        return value
    }
}
