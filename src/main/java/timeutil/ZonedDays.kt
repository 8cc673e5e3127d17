package timeutil

import org.threeten.bp.ZonedDateTime

/** Midnight of this time's day, in the same zone. */
fun ZonedDateTime.atStartOfDay(): ZonedDateTime = toLocalDate().atStartOfDay(zone)
