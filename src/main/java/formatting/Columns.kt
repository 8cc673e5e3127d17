package formatting

/** Pads values to fixed-width columns for the player's debug text. */
object Columns {
    /** The value's text right-aligned in [width] columns (longer text is kept whole). */
    @JvmStatic
    fun padStart(width: Int, value: Any?): String = value.toString().padStart(width)

    /** The value's text left-aligned in [width] columns (longer text is kept whole). */
    @JvmStatic
    fun padEnd(width: Int, value: Any?): String = value.toString().padEnd(width)
}
