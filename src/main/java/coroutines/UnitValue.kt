package coroutines

/** The unit value of the callbacks ([UNIT] for Java callers); it prints as Kotlin's Unit does. */
object UnitValue {
    @JvmField
    val UNIT: UnitValue = this

    // Returns the same text as Kotlin's Unit, so string output matches.
    override fun toString(): String = "kotlin.Unit"
}
