package text

/** [TextBuilders.join] for an Int count: [prefix] followed by [value]. */
object TextJoiner {
    @JvmStatic
    fun join(value: Int, prefix: String): String = TextBuilders.join(value.toLong(), prefix)
}
