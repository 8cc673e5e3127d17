/*
 * Describes a tile covering one or more programs, bounded by the first program's since and the
 * last program's till.
 */
package app.time.span

import app.dallavan.ComplexEpgWithContextualInfoModel
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import org.threeten.bp.ZonedDateTime

/**
 * The duration is passed to TimeSpan as given, not computed from the program times.
 */
data class EpgItemTile(val epgItems: List<ComplexEpgWithContextualInfoModel>, @JvmField val duration: Duration) : TimeSpan(duration) {

    fun containsInstant(instant: Instant): Boolean {
        val start = epgItems.first().epg.since.toInstant()
        val end = epgItems.last().epg.till.toInstant()

        // Both ends are inclusive; an empty epgItems list makes first() throw.
        return instant <= end && instant >= start
    }

    fun containsTime(time: ZonedDateTime): Boolean {
        val start = epgItems.first().epg.since
        val end = epgItems.last().epg.till

        return time <= end && time >= start
    }
}
