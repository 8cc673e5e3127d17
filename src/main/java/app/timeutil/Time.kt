package app.timeutil

import org.threeten.bp.Instant

/** The backend's timestamps: milliseconds since the epoch (as PlayNowEpochDateSerializer writes them). */
object Time {
    @JvmStatic
    fun toTimestamp(instant: Instant): Long = instant.toEpochMilli()
}
