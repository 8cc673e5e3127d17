/*
 * Opens a date picker on the toolbar's context, preselected to the given time or to now when it is
 * null. A picked date that differs from the view model's selected date sets the fragment's loader
 * to LOADING, then calls selectDate, so the indicator appears before the reload starts.
 */
package com.belmenix.playnow.ui.common.details.channel

import androidx.appcompat.widget.Toolbar
import com.belmenix.playnow.ui.common.LoaderIndicator
import lib.core.kit.widget.dialog.DatePickerDialogFactory
import lib.core.util.FragmentUtils
import org.threeten.bp.ZonedDateTime

class DatePickerHandler(private val fragment: ChannelFragment, private val toolbar: Toolbar) : (ZonedDateTime?) -> Unit {
    override fun invoke(time: ZonedDateTime?) {
        val context = toolbar.context
        // now is read once, so a null time and both range bounds share the same reference instant.
        val now = ZonedDateTime.now()
        val shownTime = time ?: now
        val datePickerDialog = DatePickerDialogFactory.create(
            context,
            shownTime,
            onDateSet = { _, pickedDate ->
                // Reload only when a different date was picked
                if (pickedDate != fragment.channelViewModel.selectedDate.value) {
                    fragment.loaderIndicator.setState(LoaderIndicator.State.LOADING)

                    fragment.channelViewModel.selectDate(pickedDate)
                }
            }
        )
        // Selectable range is one week back and one week ahead
        datePickerDialog.datePicker.apply {
            // Bounds go through FragmentUtils.toLocalZone and are turned into epoch milliseconds,
            // the unit DatePicker's minDate and maxDate expect.
            minDate = FragmentUtils.toLocalZone(now.minusWeeks(1)).toInstant().toEpochMilli()
            maxDate = FragmentUtils.toLocalZone(now.plusWeeks(1)).toInstant().toEpochMilli()
        }
        datePickerDialog.show()
    }
}
