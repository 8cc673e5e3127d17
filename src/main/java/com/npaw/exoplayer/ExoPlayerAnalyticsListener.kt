/*
 * Gathers playback statistics through methods that take AnalyticsListener.EventTime and exposes
 * them as read-only properties: a dropped-frame total, a running sum of loaded bytes, the latest
 * bandwidth estimate and per-track codec strings. Most callbacks are open methods with empty
 * bodies, so a subclass overrides only the events it needs. onDroppedVideoFrames,
 * onBandwidthEstimate and the newer input-format callbacks update the shared fields. Setters are
 * private, so only methods of this class write those values. reset returns them to their starting
 * values. An adapter is attached with registerCommonExoplayerAdapter and detached with
 * unregisterCommonExoplayerAdapter, and reset leaves that link in place.
 */
package com.npaw.exoplayer

import com.google.android.exoplayer2.DeviceInfo
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Tracks as TracksInfo
import com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime
import com.google.android.exoplayer2.analytics.AnalyticsListener.Events
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.decoder.DecoderCounters
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters
import com.google.android.exoplayer2.video.VideoSize
import java.io.IOException

/**
 * The class is open and has a no-argument constructor, so a subclass can be created directly and
 * then registered with an adapter.
 */
@Suppress("unused")
open class ExoPlayerAnalyticsListener {
    /**
     * Holds the adapter passed to registerCommonExoplayerAdapter; it is null before registration
     * and after unregisterCommonExoplayerAdapter, and reset does not touch it.
     */
    private var exoPlayerAdapter: CommonExoPlayerAdapter? = null
    /**
     * Starts at -1, and reset returns it to -1; onDroppedVideoFrames adds each reported count to
     * whatever the value currently is.
     */
    var droppedFrames = -1
        private set
    /**
     * Each onBandwidthEstimate call overwrites this rather than averaging it, so it holds the most
     * recent estimate, or 0 before the first one and after reset.
     */
    var bitrateEstimate: Long = 0L
        private set
    /**
     * Grows with every onBandwidthEstimate call; only reset brings it back to 0.
     */
    var totalBytesAccumulated: Long = 0L
        private set

    /**
     * videoCodec and audioCodec are set to null by the matching newer input-format callback and by
     * reset.
     */
    var videoCodec: String? = null
        private set
    var audioCodec: String? = null
        private set

    open fun onEvents(player: Player, events: Events) {
        throw NullPointerException()
    }

    @Deprecated("Deprecated in Java")
    open fun onDecoderInitialized(
        eventTime: EventTime,
        trackType: Int,
        decoderName: String,
        initializationDurationMs: Long
    ) {
    }

    @Deprecated("Deprecated in Java")
    open fun onDecoderInputFormatChanged(
        eventTime: EventTime,
        trackType: Int,
        format: Format
    ) {
    }

    @Deprecated("Deprecated in Java")
    open fun onDecoderDisabled(
        eventTime: EventTime,
        trackType: Int,
        decoderCounters: DecoderCounters
    ) {
    }

    @Deprecated("Deprecated in Java")
    open fun onDecoderEnabled(
        eventTime: EventTime,
        trackType: Int,
        decoderCounters: DecoderCounters
    ) {
    }

    @Deprecated("Deprecated in Java")
    open fun onVideoInputFormatChanged(eventTime: EventTime, format: Format) {
    }

    /**
     * Only this three-argument overload clears videoCodec. The deprecated two-argument one above
     * leaves it as it is, so which overload the caller uses decides whether an earlier codec value
     * survives a format change.
     */
    open fun onVideoInputFormatChanged(
        eventTime: EventTime,
        format: Format,
        decoderReuseEvaluation: DecoderReuseEvaluation
    ) {
        videoCodec = null
    }
    @Deprecated("Deprecated in Java")
    open fun onAudioInputFormatChanged(eventTime: EventTime, format: Format) {
    }
    
    /**
     * Audio follows the same rule: the DecoderReuseEvaluation overload clears audioCodec, and the
     * deprecated one does not.
     */
    open fun onAudioInputFormatChanged(
        eventTime: EventTime,
        format: Format,
        decoderReuseEvaluation: DecoderReuseEvaluation
    ) {
        audioCodec = null
    }

    /**
     * The DRM-session, position-discontinuity and decoder-initialized callbacks come in deprecated
     * and current overloads. These are separate methods, so a subclass that wants both forms must
     * override both.
     */
    @Deprecated("Deprecated in Java")
    open fun onDrmSessionAcquired(eventTime: EventTime) {
    }
    open fun onDrmSessionAcquired(eventTime: EventTime, state: Int) {
    }

    @Deprecated("Deprecated in Java")
    open fun onPositionDiscontinuity(eventTime: EventTime, reason: Int) {}

    open fun onPositionDiscontinuity(
        eventTime: EventTime,
        oldPosition: Player.PositionInfo,
        newPosition: Player.PositionInfo,
        reason: Int
    ) {}

    @Deprecated("Deprecated in Java")
    open fun onVideoDecoderInitialized(
        eventTime: EventTime,
        decoderName: String,
        initializationDurationMs: Long
    ) {
    }

    /**
     * This overload puts initializedTimestampMs before the duration; both are Long, so swapping
     * them in an override or a call still compiles but mixes up their meaning.
     */
    open fun onVideoDecoderInitialized(
        eventTime: EventTime,
        decoderName: String,
        initializedTimestampMs: Long,
        initializationDurationMs: Long
    ) {
    }

    open fun onVideoEnabled(eventTime: EventTime, decoderCounters: DecoderCounters) {}

    @Deprecated("Deprecated in Java")
    open fun onVideoSizeChanged(
        eventTime: EventTime,
        width: Int,
        height: Int,
        unappliedRotationDegrees: Int,
        pixelWidthHeightRatio: Float
    ) {
    }

    open fun onVideoSizeChanged(eventTime: EventTime, videoSize: VideoSize) {}

    open fun onVideoFrameProcessingOffset(
        eventTime: EventTime,
        totalProcessingOffsetUs: Long,
        frameCount: Int
    ) {}

    open fun onVideoCodecError(eventTime: EventTime, error: Exception) {}

    open fun onVideoDecoderReleased(eventTime: EventTime, decoderName: String) {}

    open fun onVideoDisabled(eventTime: EventTime, decoderCounters: DecoderCounters) {}

    @Deprecated("Deprecated in Java")
    open fun onAudioDecoderInitialized(
        eventTime: EventTime,
        decoderName: String,
        initializationDurationMs: Long
    ) {
    }

    open fun onAudioDecoderInitialized(
        eventTime: EventTime,
        decoderName: String,
        initializedTimestampMs: Long,
        initializationDurationMs: Long
    ) {}

    open fun onAudioEnabled(eventTime: EventTime, decoderCounters: DecoderCounters) {}

    open fun onAudioSessionIdChanged(eventTime: EventTime, audioSessionId: Int) {}

    open fun onAudioAttributesChanged(
        eventTime: EventTime,
        audioAttributes: AudioAttributes
    ) {}

    open fun onVolumeChanged(eventTime: EventTime, volume: Float) {}

    open fun onAudioCodecError(eventTime: EventTime, error: Exception) {}

    open fun onAudioDecoderReleased(eventTime: EventTime, decoderName: String) {}

    open fun onAudioDisabled(eventTime: EventTime, decoderCounters: DecoderCounters) {}

    open fun onDrmSessionManagerError(eventTime: EventTime, error: Exception) {}

    open fun onDrmKeysRestored(eventTime: EventTime) {}

    open fun onDrmKeysRemoved(eventTime: EventTime) {}

    open fun onDrmKeysLoaded(eventTime: EventTime) {}

    open fun onDrmSessionReleased(eventTime: EventTime) {}

    open fun onPlaybackParametersChanged(
        eventTime: EventTime,
        playbackParameters: PlaybackParameters
    ) {
    }

    open fun onPlaybackSuppressionReasonChanged(
        eventTime: EventTime,
        playbackSuppressionReason: Int
    ) {}

    open fun onIsPlayingChanged(eventTime: EventTime, isPlaying: Boolean) {}

    open fun onAudioUnderrun(
        eventTime: EventTime,
        bufferSize: Int,
        bufferSizeMs: Long,
        elapsedSinceLastFeedMs: Long
    ) {}

    /**
     * elapsedMs is not used; only the count matters. Example: calls reporting 4 and then 6 frames
     * raise droppedFrames by 10. A subclass override that skips super stops this total from
     * changing.
     */
    open fun onDroppedVideoFrames(eventTime: EventTime, droppedFrameCount: Int, elapsedMs: Long) {
        droppedFrames += droppedFrameCount
    }

    @Deprecated("Deprecated in Java")
    open fun onSeekStarted(eventTime: EventTime) {}

    @Deprecated("Deprecated in Java")
    open fun onSeekProcessed(eventTime: EventTime) {}

    open fun onMediaItemTransition(eventTime: EventTime, mediaItem: MediaItem, reason: Int) {}

    /**
     * Errors are not recorded by this base class; a subclass must override this to react to them.
     */
    open fun onPlayerError(eventTime: EventTime, error: PlaybackException) {}

    open fun onPlayerReleased(eventTime: EventTime) {}

    /**
     * TracksInfo is an import alias for com.google.android.exoplayer2.Tracks.
     */
    open fun onTracksInfoChanged(eventTime: EventTime, tracksInfo: TracksInfo) {}

    @Deprecated("Deprecated in Java")
    open fun onLoadingChanged(eventTime: EventTime, isLoading: Boolean) {}

    @Deprecated("Deprecated in Java")
    open fun onPlayerStateChanged(eventTime: EventTime, playWhenReady: Boolean, playbackState: Int) {}

    open fun onPlaybackStateChanged(eventTime: EventTime, state: Int) {}

    open fun onRepeatModeChanged(eventTime: EventTime, repeatMode: Int) {}

    open fun onShuffleModeChanged(eventTime: EventTime, shuffleModeEnabled: Boolean) {}

    open fun onTimelineChanged(eventTime: EventTime, reason: Int) {}

    open fun onTrackSelectionParametersChanged(eventTime: EventTime, parameters: TrackSelectionParameters) {}

    @Deprecated("Deprecated in Java")
    open fun onTracksChanged(eventTime: EventTime, trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {}

    open fun onMaxSeekToPreviousPositionChanged(
        eventTime: EventTime,
        maxSeekToPreviousPositionMs: Long
    ) {}

    open fun onPlayWhenReadyChanged(eventTime: EventTime, playWhenReady: Boolean, reason: Int) {}

    open fun onIsLoadingChanged(eventTime: EventTime, isLoading: Boolean) {}

    open fun onPlayerErrorChanged(eventTime: EventTime, error: PlaybackException?) {}

    open fun onSeekBackIncrementChanged(eventTime: EventTime, seekBackIncrementMs: Long) {}

    open fun onSeekForwardIncrementChanged(eventTime: EventTime, seekForwardIncrementMs: Long) {}

    open fun onAudioPositionAdvancing(eventTime: EventTime, playoutStartSystemTimeMs: Long) {}

    open fun onRenderedFirstFrame(eventTime: EventTime, output: Any, renderTimeMs: Long) {}

    open fun onLoadCanceled(
        eventTime: EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
    }

    open fun onLoadCompleted(
        eventTime: EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
    }

    open fun onLoadError(
        eventTime: EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData,
        error: IOException,
        wasCanceled: Boolean
    ) {
    }

    open fun onLoadStarted(
        eventTime: EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
    }

    /**
     * totalLoadTimeMs is ignored. Example: calls with 500000 and then 300000 bytes leave
     * totalBytesAccumulated at 800000, while bitrateEstimate holds only the second call's value.
     */
    open fun onBandwidthEstimate(
        eventTime: EventTime,
        totalLoadTimeMs: Int,
        totalBytesLoaded: Long,
        bitrateEstimate: Long
    ) {
        totalBytesAccumulated += totalBytesLoaded
        // this. is required because the parameter named bitrateEstimate shadows the property;
        // without it the assignment would not compile, since a parameter cannot be reassigned.
        this.bitrateEstimate = bitrateEstimate
    }

    open fun onDownstreamFormatChanged(eventTime: EventTime, mediaLoadData: MediaLoadData) {}

    open fun onUpstreamDiscarded(eventTime: EventTime, mediaLoadData: MediaLoadData) {}

    open fun onCues(eventTime: EventTime, cues: List<*>) {}

    open fun onDeviceVolumeChanged(eventTime: EventTime, volume: Int, muted: Boolean) {}

    open fun onDeviceInfoChanged(eventTime: EventTime, deviceInfo: DeviceInfo) {}

    open fun onSkipSilenceEnabledChanged(eventTime: EventTime, skipSilenceEnabled: Boolean) {}

    open fun onMetadata(eventTime: EventTime, metadata: Metadata) {}

    open fun onSurfaceSizeChanged(eventTime: EventTime, width: Int, height: Int) {}

    open fun onAudioSinkError(eventTime: EventTime, error: Exception) {}

    open fun onMediaMetadataChanged(eventTime: EventTime, mediaMetadata: MediaMetadata) {}
    open fun onPlaylistMetadataChanged(eventTime: EventTime, playlistMetadata: MediaMetadata) {}

    open fun onAvailableCommandsChanged(eventTime: EventTime, availableCommands: Player.Commands) {}

    /**
     * Replaces any adapter registered before, without any check, so only one adapter is held at a
     * time.
     */
    fun registerCommonExoplayerAdapter(exoPlayerAdapter: CommonExoPlayerAdapter) {
        this.exoPlayerAdapter = exoPlayerAdapter
    }

    /**
     * Drops only the reference; the counters and codec fields keep their values until reset is
     * called.
     */
    fun unregisterCommonExoplayerAdapter() {
        exoPlayerAdapter = null
    }

    /**
     * Restores every statistic to its declared starting value, including -1 for droppedFrames, and
     * leaves the registered adapter in place.
     */
    fun reset() {
        droppedFrames = -1
        totalBytesAccumulated = 0
        bitrateEstimate = 0
        videoCodec = null
        audioCodec = null
    }
}
