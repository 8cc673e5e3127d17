/*
 * Adapts an ExoPlayer instance for analytics by adding two behaviours of its own to
 * CommonExoPlayerAdapter: a bitrate lookup and a player-error handler. getBitrate first tries a
 * format obtained through TaskUtil.runSyncIn. If there is none, audio-only content gets a second
 * query and everything else falls back to the inherited bitrateEstimate. onPlayerError runs the
 * parent's handling, turns the PlaybackException code into a decimal string and a constant name,
 * passes both to handleExoPlayerError and then sets skipStateChangedIdle. Every other listener
 * callback is overridden with an empty body, so those events do nothing here.
 */
package com.npaw.exoplayer

import android.content.Context
import com.google.android.exoplayer2.DeviceInfo
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.Tracks as TracksInfo
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters
import com.google.android.exoplayer2.video.VideoSize
import com.npaw.analytics.video.player.exoplayer.handleExoPlayerError
import com.npaw.analytics.core.util.thread.TaskUtil
import com.npaw.shared.extensions.Log
import com.npaw.analytics.utils.Log as AnalyticsLog
import java.util.concurrent.Callable
import org.json.JSONException

/**
 * Declared open so a subclass can replace any of these callbacks; the context and player go
 * straight to CommonExoPlayerAdapter, and this class declares no fields of its own.
 */
open class ExoPlayerAdapter(context: Context, exoPlayer: ExoPlayer) :
    CommonExoPlayerAdapter(context, exoPlayer) {

    /**
     * Never returns null even though the signature allows it. The result lives in a non-null local
     * that starts at 0 and is overwritten by the first source that answers, tried in this order:
     * format, audio-only player query, bandwidth estimate.
     */
    override fun getBitrate(): Long? {
        B6.b_2.y(player)
        // The Callable's value comes back from TaskUtil.runSyncIn and is used directly below, so a
        // null result means no format and control drops to the fallbacks.
        val playerInfo = TaskUtil.runSyncIn(null, Callable<Format?> {
            B6.b_2.y(player)
            null
        })

        var bitrate: Long = 0
        // hasResult is true exactly when playerInfo was non-null; it stops both fallback branches
        // from overwriting a bitrate taken from the format.
        var hasResult = false

        if (playerInfo != null) {
            // The value of field c on the returned Format becomes the bitrate as a Long.
            bitrate = playerInfo.c.toLong()
            hasResult = true
        }

        // Without a format bitrate, audio-only content asks the player; otherwise the bandwidth estimate is used
        if (!hasResult && isOnlyAudio) {
            B6.b_2.y(player)
            val playerBitrate = TaskUtil.runSyncIn(null, Callable<Long?> {
                B6.b_2.y(player)
                null
            })
            // Example: for an audio-only stream with no format, if the second query also yields
            // null, the elvis operator returns the inherited bitrateEstimate; a non-null Long from
            // the query is returned as it is.
            bitrate = playerBitrate ?: this.bitrateEstimate
        } else if (!hasResult) {
            // Content not flagged isOnlyAudio skips the second query entirely and reports the
            // bandwidth estimate.
            bitrate = this.bitrateEstimate
        }

        return bitrate
    }

    /**
     * These overrides, down to onSeekProcessed, have empty bodies and never call super, so
     * whatever the parent's versions do does not run for this class; only onPlayerError and
     * getBitrate add behaviour.
     */
    override fun onEvents(player: Player, events: Player.Events) {
    }

    override fun onIsLoadingChanged(isLoading: Boolean) {
    }

    override fun onAvailableCommandsChanged(availableCommands: Player.Commands) {
    }

    override fun onMaxSeekToPreviousPositionChanged(maxSeekToPreviousPositionMs: Long) {
    }

    override fun onMetadata(metadata: Metadata) {
    }

    override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {
    }

    override fun onPlaylistMetadataChanged(playlistMetadata: MediaMetadata) {
    }

    override fun onPlaybackSuppressionReasonChanged(playbackSuppressionReason: Int) {
    }

    override fun onPlayerErrorChanged(error: PlaybackException?) {
    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
    }

    override fun onRepeatModeChanged(repeatMode: Int) {
    }

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
    }

    override fun onTimelineChanged(timeline: Timeline, reason: Int) {
    }

    override fun onTrackSelectionParametersChanged(parameters: TrackSelectionParameters) {
    }

    override fun onAudioAttributesChanged(audioAttributes: AudioAttributes) {
    }

    override fun onVolumeChanged(volume: Float) {
    }

    override fun onSkipSilenceEnabledChanged(skipSilenceEnabled: Boolean) {
    }

    override fun onDeviceInfoChanged(deviceInfo: DeviceInfo) {
    }

    override fun onDeviceVolumeChanged(volume: Int, muted: Boolean) {
    }

    override fun onSeekBackIncrementChanged(seekBackIncrementMs: Long) {
    }

    override fun onSeekForwardIncrementChanged(seekForwardIncrementMs: Long) {
    }

    /**
     * TracksInfo is an import alias for com.google.android.exoplayer2.Tracks, so this override
     * receives a Tracks object.
     */
    override fun onTracksInfoChanged(tracksInfo: TracksInfo) {
    }

    override fun onAudioSessionIdChanged(audioSessionId: Int) {
    }

    override fun onCues(cues: List<*>) {
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
    }

    override fun onSurfaceSizeChanged(width: Int, height: Int) {
    }

    override fun onRenderedFirstFrame() {
    }

    /**
     * The deprecated signatures are overridden too, so events delivered through the old callbacks
     * are also dropped here.
     */
    @Deprecated("Deprecated in Java")
    override fun onLoadingChanged(isLoading: Boolean) {
    }

    @Deprecated("Deprecated in Java")
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
    }

    @Deprecated("Deprecated in Java")
    override fun onPositionDiscontinuity(reason: Int) {
    }

    @Throws(JSONException::class)
    override fun onPlayerError(error: PlaybackException) {
        // The parent's handling runs first and sits outside any try block, so an exception from it
        // ends this method before the error reaches handleExoPlayerError.
        super.onPlayerError(error)
        // code keeps the raw number as a decimal string, while reason carries the matching
        // constant name; handleExoPlayerError receives both.
        val code: String = error.errorCode.toString()
        var reason: String
        // Each listed constant maps to its own name as text, e.g. ERROR_CODE_IO_BAD_HTTP_STATUS
        // gives that exact string as reason. Any other code is split on CUSTOM_ERROR_CODE_BASE:
        // CUSTOM_ERROR_CODE_BASE + 5 yields "custom error code", and an unlisted code below the
        // base yields "invalid error code", so reason is always assigned.
        when (error.errorCode) {
            PlaybackException.ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE -> reason =
                "ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE"
            PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED -> reason =
                "ERROR_CODE_IO_NETWORK_CONNECTION_FAILED"
            PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT -> reason =
                "ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT"
            PlaybackException.ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE -> reason =
                "ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE"
            PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS -> reason =
                "ERROR_CODE_IO_BAD_HTTP_STATUS"
            PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND -> reason =
                "ERROR_CODE_IO_FILE_NOT_FOUND"
            PlaybackException.ERROR_CODE_IO_NO_PERMISSION -> reason =
                "ERROR_CODE_IO_NO_PERMISSION"
            PlaybackException.ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED -> reason =
                "ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED"
            PlaybackException.ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES -> reason =
                "ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES"
            PlaybackException.ERROR_CODE_DECODING_FAILED -> reason =
                "ERROR_CODE_DECODING_FAILED"
            PlaybackException.ERROR_CODE_DECODING_FORMAT_UNSUPPORTED -> reason =
                "ERROR_CODE_DECODING_FORMAT_UNSUPPORTED"
            PlaybackException.ERROR_CODE_DECODER_INIT_FAILED -> reason =
                "ERROR_CODE_DECODER_INIT_FAILED"
            PlaybackException.ERROR_CODE_DECODER_QUERY_FAILED -> reason =
                "ERROR_CODE_DECODER_QUERY_FAILED"
            PlaybackException.ERROR_CODE_PARSING_CONTAINER_MALFORMED -> reason =
                "ERROR_CODE_PARSING_CONTAINER_MALFORMED"
            PlaybackException.ERROR_CODE_PARSING_MANIFEST_MALFORMED -> reason =
                "ERROR_CODE_PARSING_MANIFEST_MALFORMED"
            PlaybackException.ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED -> reason =
                "ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED"
            PlaybackException.ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED -> reason =
                "ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED"
            PlaybackException.ERROR_CODE_FAILED_RUNTIME_CHECK -> reason =
                "ERROR_CODE_FAILED_RUNTIME_CHECK"
            PlaybackException.ERROR_CODE_AUDIO_TRACK_WRITE_FAILED -> reason =
                "ERROR_CODE_AUDIO_TRACK_WRITE_FAILED"
            PlaybackException.ERROR_CODE_AUDIO_TRACK_INIT_FAILED -> reason =
                "ERROR_CODE_AUDIO_TRACK_INIT_FAILED"
            PlaybackException.ERROR_CODE_REMOTE_ERROR -> reason = "ERROR_CODE_REMOTE_ERROR"
            PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW -> reason =
                "ERROR_CODE_BEHIND_LIVE_WINDOW"
            PlaybackException.ERROR_CODE_IO_UNSPECIFIED -> reason =
                "ERROR_CODE_IO_UNSPECIFIED"
            PlaybackException.ERROR_CODE_UNSPECIFIED -> reason = "ERROR_CODE_UNSPECIFIED"
            PlaybackException.ERROR_CODE_TIMEOUT -> reason = "ERROR_CODE_TIMEOUT"
            PlaybackException.ERROR_CODE_DRM_SCHEME_UNSUPPORTED -> reason =
                "ERROR_CODE_DRM_SCHEME_UNSUPPORTED"
            PlaybackException.ERROR_CODE_DRM_PROVISIONING_FAILED -> reason =
                "ERROR_CODE_DRM_PROVISIONING_FAILED"
            PlaybackException.ERROR_CODE_DRM_CONTENT_ERROR -> reason =
                "ERROR_CODE_DRM_CONTENT_ERROR"
            PlaybackException.ERROR_CODE_DRM_LICENSE_ACQUISITION_FAILED -> reason =
                "ERROR_CODE_DRM_LICENSE_ACQUISITION_FAILED"
            PlaybackException.ERROR_CODE_DRM_DISALLOWED_OPERATION -> reason =
                "ERROR_CODE_DRM_DISALLOWED_OPERATION"
            PlaybackException.ERROR_CODE_DRM_SYSTEM_ERROR -> reason =
                "ERROR_CODE_DRM_SYSTEM_ERROR"
            PlaybackException.ERROR_CODE_DRM_DEVICE_REVOKED -> reason =
                "ERROR_CODE_DRM_DEVICE_REVOKED"
            PlaybackException.ERROR_CODE_DRM_LICENSE_EXPIRED -> reason =
                "ERROR_CODE_DRM_LICENSE_EXPIRED"
            PlaybackException.ERROR_CODE_DRM_UNSPECIFIED -> reason =
                "ERROR_CODE_DRM_UNSPECIFIED"
            else -> if (error.errorCode >= PlaybackException.CUSTOM_ERROR_CODE_BASE) reason =
                "custom error code" else reason =
                "invalid error code"
        }
        handleExoPlayerError(this, error, code, reason)
        // Set only after handleExoPlayerError returns normally, and set for every error code,
        // whether listed or not.
        skipStateChangedIdle = true
        with(AnalyticsLog) {
            // Logs the whole PlaybackException at debug level once handling has finished.
            Log.analytics.debug("onPlayerError: $error")
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onTracksChanged(
        trackGroups: TrackGroupArray?, trackSelections: TrackSelectionArray?
    ) {
    }

    @Deprecated("Deprecated in Java")
    override fun onSeekProcessed() {
    }
}
