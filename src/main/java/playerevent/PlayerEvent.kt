package playerevent

import org.threeten.bp.Duration

/**
 * Pairs event details with a session offset and an optional movie offset.
 */
data class PlayerEvent(val eventDetails: PlayerEventDetails, val sessionOffset: Duration, val movieOffset:Duration?)
