/*
 * Holds one constant Instant, set on first access.
 */
package app.time

import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime

object ReferenceInstants {
    /**
     * Under UTC the local time maps to one instant, so the null preferred offset is unused.
     */
    val REFERENCE_INSTANT: Instant = ZonedDateTime.ofLocal(LocalDateTime.of(LocalDate.of(2001, 1, 1), LocalTime.of(0, 0, 0, 0)), ZoneOffset.UTC, null).toInstant()
}
