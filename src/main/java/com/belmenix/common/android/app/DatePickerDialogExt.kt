/*
 * Builds platform DatePickerDialogs from ThreeTenBP dates and turns the picked values back into
 * dates. createDialogForDate wraps a LocalDate callback through DateSetListenerFactory.
 * createDialogWithZone adds a time-zone conversion on top of it. Both end in createDialog.
 */
package com.belmenix.common.android.app

import android.app.DatePickerDialog
import android.content.Context
import android.view.View
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

object DatePickerDialogExt {
    fun createDialog(
        context: Context,
        listener: DatePickerDialog.OnDateSetListener,
        initialDate: LocalDate = LocalDate.now(),
        theme: Int = 0,
    ): DatePickerDialog {
        // LocalDate months run from 1 to 12, but the platform dialog expects 0 to 11, so March
        // (monthValue 3) is passed as 2. A theme of 0 leaves the dialog on its default theme.
        return DatePickerDialog(
            context,
            theme,
            listener,
            initialDate.year,
            initialDate.monthValue - 1,
            initialDate.dayOfMonth
        )
    }

    fun createDialogWithZone(
        context: Context,
        initialDate: ZonedDateTime = ZonedDateTime.now(),
        zoneId: ZoneId = ZoneId.systemDefault(),
        listener: (view: View, date: ZonedDateTime) -> Unit,
        theme: Int = 0,
    ): DatePickerDialog {
        // The instant is first moved into zoneId, so a time just after midnight UTC shows the
        // previous day in a zone behind UTC. The picked date comes back as the start of that day
        // in the same zone.
        val localDate = initialDate.withZoneSameInstant(zoneId).toLocalDate()
        return createDialogForDate(context, localDate, theme) { view, date ->
            listener(view, date.atStartOfDay(zoneId))
        }
    }

    fun createDialogForDate(
        context: Context,
        initialDate: LocalDate = LocalDate.now(),
        theme: Int = 0,
        listener: (view: View, date: LocalDate) -> Unit
    ): DatePickerDialog {
        return createDialog(context, DateSetListenerFactory.createListener(listener), initialDate, theme)
    }

    object DateSetListenerFactory {
        fun createListener(listener: (view: View, date: LocalDate) -> Unit): DatePickerDialog.OnDateSetListener {
            return DatePickerDialog.OnDateSetListener { view, year, month, day ->
                // DatePicker months are zero-based
                val date = LocalDate.of(year, month + 1, day)
                listener(view, date)
            }
        }
    }
}
