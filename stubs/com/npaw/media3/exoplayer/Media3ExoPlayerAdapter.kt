// Stand-in for the NPAW analytics SDK's com.npaw.media3.exoplayer.Media3ExoPlayerAdapter (not
// served): a PlayerAdapter for a media3 ExoPlayer. It listens to the player and turns its state
// changes into the adapter's fire* events (start, join, pause/resume, seek, buffer, stop, error).
package com.npaw.media3.exoplayer

import android.content.Context
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.npaw.analytics.video.player.PlayerAdapter

open class Media3ExoPlayerAdapter(
    protected val context: Context,
    override val player: ExoPlayer
) : PlayerAdapter<ExoPlayer>(player) {

    private val listener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            when (playbackState) {
                Player.STATE_BUFFERING -> if (isJoined && !isSeeking) fireBufferBegin(false)
                Player.STATE_READY -> {
                    if (isSeeking) fireSeekEnd()
                    if (isBuffering) fireBufferEnd()
                    if (isStarted && !isJoined && player.playWhenReady) fireJoin()
                }
                Player.STATE_ENDED -> fireStop()
                Player.STATE_IDLE -> Unit
            }
        }

        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
            if (playWhenReady) {
                if (!isStarted) fireStart()
                if (isPaused) fireResume()
                if (!isJoined && player.playbackState == Player.STATE_READY) fireJoin()
            } else if (isJoined) {
                firePause()
            }
        }

        override fun onPositionDiscontinuity(
            oldPosition: Player.PositionInfo,
            newPosition: Player.PositionInfo,
            reason: Int
        ) {
            if (reason == Player.DISCONTINUITY_REASON_SEEK) fireSeekBegin(true)
        }

        override fun onPlayerError(error: PlaybackException) {
            fireFatalError(error.errorCodeName, error.message, null, error)
        }
    }

    init {
        player.addListener(listener)
    }

    override fun dispose() {
        player.removeListener(listener)
    }
}
