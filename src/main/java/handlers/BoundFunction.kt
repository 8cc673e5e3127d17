package handlers

import app.datepicker.DateItem

/**
 * A function bound to one value; [kind] says how it maps its argument.
 * 24: the date list with only the bound date item selected (compared by date).
 */
class BoundFunction(private val kind: Int, private val bound: Any?) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = when (kind) {
        24 -> {
            val picked = bound as DateItem
            @Suppress("UNCHECKED_CAST")
            (value as List<DateItem>?).orEmpty().map { it.copy(selected = it.date == picked.date) }
        }
        else -> throw IllegalArgumentException("Unknown function kind $kind")
    }
}
