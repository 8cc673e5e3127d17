package app.time

import org.threeten.bp.ZonedDateTime
import timeutil.atStartOfDay

/** Midnight of [time]'s day, in its zone. */
fun startOfDay(time: ZonedDateTime): ZonedDateTime = time.atStartOfDay()
