/*
 * Serves as both observer and click handler for DatePickerDialog, chosen by kind. Kind 0 receives
 * each new list from dateItems and pushes it into the dialog's adapter. Any other value receives a
 * clicked DateItem and rewrites dateItems through LiveDataUtils.update.
 */
package app.datepicker

import app.dispatch.DatePickerScrollTask as ActionHandler
import androidx.recyclerview.widget.RecyclerView
import handlers.BoundFunction
import utils.LiveDataUtils

class DatePickerCallback(private val owner: DatePickerDialog, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val dates = value as List<DateItem>
                val dialog = owner
                // Empty lists are ignored, which skips the empty value dateItems starts with.
                if (dates.isNotEmpty()) {
                    dialog.adapter.items = dates
                    dialog.adapter.notifyDataSetChanged()
                    // Skipped while scrollPending is set. Otherwise the scroll task is queued on
                    // the list, so it runs after this update returns. binding!! throws if the view
                    // is already gone.
                    if (!dialog.scrollPending) {
                        val binding =
                            dialog.binding!!
                        (binding.dateList as RecyclerView).post(ActionHandler(16, dialog))
                    }
                }
            }
            else -> {
                val dateItem = value as DateItem
                val dialog = owner
                LiveDataUtils.update(dialog.dateItems, BoundFunction(24, dateItem))
            }
        }
    }
}
