/*
 * Gives the duration from a range's start to its end, negative if end precedes start; null stays
 * null.
 */
package com.belmenix.playnow.player

import app.time.TimeRange
import org.threeten.bp.Duration
import org.threeten.bp.Instant

internal object EpgItemLengthFunction : Function1<TimeRange<Instant>?, Duration?> {
    override fun invoke(timeRange: TimeRange<Instant>?): Duration? =
        timeRange?.let { Duration.between(it.start, it.end) }
}
