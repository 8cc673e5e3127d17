package app.time

import org.threeten.bp.Duration
import org.threeten.bp.Instant

/** A span of time from [start] to [end]. */
interface TimeRange<T : Comparable<T>> {
    val start: T
    val end: T

    operator fun contains(value: T): Boolean = value >= start && value <= end
}

/** A [TimeRange] of instants; [duration] is its length. */
data class InstantRange(override val start: Instant, override val end: Instant) : TimeRange<Instant> {
    val duration: Duration get() = Duration.between(start, end)
}
