/*
 * Resolves a live playback instant as EPG start plus playback position, using the given default
 * instead when either is null.
 */
package com.belmenix.playnow.player

import org.threeten.bp.Duration
import org.threeten.bp.Instant

internal object LivePlaybackTimeFunction : Function3<Instant?, Duration?, Instant?, Instant?> {
    fun resolveLiveTime(
        epgStartTime: Instant?,
        playbackPosition: Duration?,
        default: Instant?,
    ): Instant? {
        // E.g. start 20:00 and position 15 minutes give 20:15.
        val liveStartTime = playbackPosition?.let { epgStartTime?.plus(it) }
        return liveStartTime ?: default
    }

    override fun invoke(epgStartTime: Instant?, playbackPosition: Duration?, default: Instant?) =
        resolveLiveTime(epgStartTime, playbackPosition, default)
}
