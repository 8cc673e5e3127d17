/*
 * Handles the dialog's two buttons by kind. Kind 0 hands the first DateItem marked true to
 * onDateSelectedListener, then dismisses. Any other value only dismisses.
 */
package app.datepicker

import android.view.View

class DatePickerClickListener(private val owner: DatePickerDialog, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val dialog = owner
                val items = dialog.dateItems.value
                if (items != null) {
                    // With no item marked true, or a null list, the dialog still closes but the
                    // listener is not called.
                    val selected = items.firstOrNull { it.selected == true }
                    if (selected != null) {
                        val listener = dialog.onDateSelectedListener
                        listener.invoke(selected.date)
                    }
                }
                dialog.dismiss()
            }
            else -> {
                owner.dismiss()
            }
        }
    }
}
