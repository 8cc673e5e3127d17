package app.bookmarks

import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter

/** Reads a response's HTTP "date" header (RFC 1123) as the bookmarks' time, in [zoneId]. */
class BookmarkDateParser(val zoneId: ZoneId = ZoneId.of("Europe/Warsaw")) {
    val dateFormatter: DateTimeFormatter = DateTimeFormatter.RFC_1123_DATE_TIME
}
