package availability

import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoUnit

object BEpgAvailabilityChecker {
    /** The start of the day of [time], in its own zone: the first instant of an EPG day. */
    fun check(time: ZonedDateTime): ZonedDateTime = time.truncatedTo(ChronoUnit.DAYS)

    /** The same start of the day, under the names the EPG screens call it by. */
    fun normalize(time: ZonedDateTime): ZonedDateTime = check(time)
    fun checkAvailability(time: ZonedDateTime): ZonedDateTime = check(time)
}
