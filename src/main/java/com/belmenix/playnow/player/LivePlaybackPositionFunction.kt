package com.belmenix.playnow.player

import org.threeten.bp.Duration

internal object LivePlaybackPositionFunction : Function2<Duration?, Duration?, Duration?> {
    override fun invoke(playbackStartPosition: Duration?, inBackupPeriod: Duration?): Duration? {
        // Gives null if either duration is null; otherwise applies S with the start position.
        return if (playbackStartPosition == null) {
            null
        } else {
            inBackupPeriod?.S(playbackStartPosition)
        }
    }
}
