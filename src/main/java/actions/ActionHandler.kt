package actions

import app.datepicker.DatePickerDialog

/**
 * A posted UI action; [kind] says what it does to [target].
 * 16: scrolls the date picker's list to its selected date, once per shown list.
 */
class ActionHandler(private val kind: Int, private val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            16 -> {
                val dialog = target as DatePickerDialog
                val position = dialog.dateItems.value.orEmpty().indexOfFirst { it.selected == true }
                if (position >= 0) {
                    dialog.layoutManager?.scrollToPositionWithOffset(position, 0)
                    dialog.scrollPending = true
                }
            }
            else -> throw IllegalArgumentException("Unknown action kind $kind")
        }
    }
}
