/*
 * Carries the Duration that PlaybackTracker converts to milliseconds for its delayed start.
 */
package player.tracking

import org.threeten.bp.Duration

data class DelayedSincePlayback(val delay: Duration)
