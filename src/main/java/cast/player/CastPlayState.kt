package cast.player

import com.belmenix.playnow.player.renderer.PlaybackProgress
import com.google.android.gms.cast.MediaStatus

/**
 * The play state of the cast receiver from its player state and media status: an idle receiver
 * whose media finished is COMPLETED. ActionLambda's cast kind uses it too.
 */
internal fun castPlayState(state: Int?, status: MediaStatus?): PlaybackProgress.PlayState? =
    if (status != null && status.playerState == MediaStatus.PLAYER_STATE_IDLE && status.idleReason == MediaStatus.IDLE_REASON_FINISHED) {
        PlaybackProgress.PlayState.COMPLETED
    } else when (state) {
        MediaStatus.PLAYER_STATE_IDLE -> PlaybackProgress.PlayState.IDLE
        MediaStatus.PLAYER_STATE_PAUSED -> PlaybackProgress.PlayState.PAUSED
        MediaStatus.PLAYER_STATE_PLAYING -> PlaybackProgress.PlayState.PLAYING
        else -> null
    }
