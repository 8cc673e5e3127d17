package lib.core.kit.widget.dialog

import android.app.DatePickerDialog
import android.content.Context
import android.widget.DatePicker
import org.threeten.bp.LocalDate
import org.threeten.bp.ZonedDateTime

/** A date picker opened on [date]'s day; the day picked keeps [date]'s time of day and zone. */
object DatePickerDialogFactory {
    fun create(context: Context, date: ZonedDateTime, onDateSet: (DatePicker, ZonedDateTime) -> Unit): DatePickerDialog =
        DatePickerDialog(context, { picker, year, month, day ->
            onDateSet(picker, ZonedDateTime.of(LocalDate.of(year, month + 1, day), date.toLocalTime(), date.zone))
        }, date.year, date.monthValue - 1, date.dayOfMonth)
}
