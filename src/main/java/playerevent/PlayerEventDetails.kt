package playerevent

/**
 * Holds an event code and an optional value, and compares instances by both fields.
 */
class PlayerEventDetails
    constructor(val code: Int, val value:Int?) {
    // The one-argument form fixes the code at 5.
    constructor(value:Int) : this(5, value)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as PlayerEventDetails
        if (code != other.code) return false
        if (value != other.value) return false
        return true
    }

    override fun hashCode(): Int {
        // A null value hashes like 0. For example, code 5 with a null value gives 155.
        return code * 31 + (value ?: 0)
    }

    override fun toString(): String {
        return "[${javaClass.simpleName} code: ${code} value: ${value}]"
    }
}
