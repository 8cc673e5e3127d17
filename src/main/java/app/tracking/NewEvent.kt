/*
 * Pairs player event details with a playback position that may be null.
 */
package app.tracking

import org.threeten.bp.Duration
import playerevent.PlayerEventDetails

data class NewEvent(
    val details: PlayerEventDetails,
    val playPosition: Duration?
)
