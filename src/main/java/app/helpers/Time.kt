package app.helpers

import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoUnit

/** The start (midnight) of the day after this time, in the same zone. */
val ZonedDateTime.next: ZonedDateTime
    get() = truncatedTo(ChronoUnit.DAYS).plusDays(1)
