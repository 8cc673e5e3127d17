package com.belmenix.playnow.player

import org.threeten.bp.Duration

internal object LivePlaybackPositionFunction : Function2<Duration?, Duration?, Duration?> {
    override fun invoke(playbackStartPosition: Duration?, inBackupPeriod: Duration?): Duration? {
        // Gives null if either duration is null; otherwise adds the start position.
        return if (playbackStartPosition == null) {
            null
        } else {
            inBackupPeriod?.plus(playbackStartPosition)
        }
    }
}
