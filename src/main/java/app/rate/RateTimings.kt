package app.rate

import org.threeten.bp.Duration

/** Fixed times of the rate prompt. */
object RateTimings {
    /** How long "not now" on the rate prompt puts off the next one (no remote value sets it). */
    val postponeDuration: Duration = Duration.ofDays(7)
}
