package text

/** String building helpers. */
object TextBuilders {
    /** [prefix] followed by [value]. */
    @JvmStatic
    fun join(value: Long, prefix: String): String = prefix + value
}
