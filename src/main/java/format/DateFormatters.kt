package format

import org.threeten.bp.format.DateTimeFormatter

/** The date formats of the lists: [dateTime] is the app's date-and-time format. */
object DateFormatters {
    val dateTime: DateTimeFormatter get() = app.text.dateTimeFormatter
}
