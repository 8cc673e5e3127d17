package app.dispatch

import app.datepicker.DatePickerDialog

/**
 * The date picker's scroll to its selected date, posted once its list is shown.
 */
class DatePickerScrollTask(@JvmField val kind: Int, @JvmField val target: Any?) : Runnable {
    override fun run() {
        val dialog = target as DatePickerDialog
        val adapter = dialog.adapter
        val selectedItem = adapter.items.firstOrNull { it.selected == true }
        if (selectedItem != null) {
            val mDateToIdx = adapter.items.indexOf(selectedItem)
            val binding = dialog.binding
            val availableHeight = binding!!.recyclerView.height
            val items = binding.recyclerView.getChildAt(0)
            val childHeight = items?.height ?: 0
            // This centres the selected row. For example, a 1000 px list with 80 px rows
            // gives an offset of 460. With no child laid out, the row height counts as 0.
            val offset = availableHeight / 2 - childHeight / 2
            dialog.recyclerLayoutManager.scrollToPositionWithOffset(mDateToIdx, offset)
        }
        // This is set even when no item is selected.
        dialog.scrollPending = true
    }
}

// The date picker's names kind 16 reads: an item's selected flag, its list view and layout manager.
private val Any?.selected: Boolean? get() = (this as? app.datepicker.DateItem)?.selected
private val app.binding.AgreementsScreenBinding.recyclerView get() = dateList
private val DatePickerDialog.recyclerLayoutManager get() = layoutManager!!
