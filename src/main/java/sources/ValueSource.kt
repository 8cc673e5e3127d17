package sources

/** Supplies a value. */
interface ValueSource {
    fun get(): Any
}
