/*
 * Extracts the start instant of a time range, giving null for a null range.
 */
package com.belmenix.playnow.player

import app.time.TimeRange
import org.threeten.bp.Instant

internal object EpgItemStartTimeFunction : Function1<TimeRange<Instant>?, Instant?> {
    override fun invoke(timeRange: TimeRange<Instant>?): Instant? = timeRange?.start
}
