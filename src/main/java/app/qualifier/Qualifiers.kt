package app.qualifier

import app.value.StringValue

object Qualifiers {
    /** A qualifier whose value is the given name. */
    @JvmStatic
    fun named(name: String): StringValue = StringValue(name)
}
