/*
 * Translates ExoPlayer callbacks into analytics events on a PlayerAdapter: state, play-when-ready
 * and media item changes become start, resume, pause, buffer, join, stop and error calls.
 * Construction calls registerListeners, which hooks up the shared ExoPlayerAnalyticsListener, adds
 * player listeners and builds the join timer; unregisterListeners undoes these and must run before
 * the adapter is dropped. Codecs, dropped frames, byte totals and the bandwidth estimate are read
 * live from analyticsListener, and fireStop clears the per-view state afterwards. While the video
 * adapter reports an ad break, buffer and error events go to its ad adapter instead. An opt-in
 * legacy mode suppresses one buffering event inside a timed window after a discontinuity or audio
 * change.
 */
package com.npaw.exoplayer

import android.content.Context
import audio.AudioAttributeSet
import bandwidth.BandwidthEstimator
import com.google.android.exoplayer2.DeviceInfo
import com.google.android.exoplayer2.ExoPlayerLibraryInfo
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.Tracks as TracksInfo
import com.google.android.exoplayer2.c_2
import com.google.android.exoplayer2.e_2
import com.google.android.exoplayer2.metadata.Metadata
import com.npaw.analytics.utils.Log.getAnalytics
import com.npaw.analytics.video.player.PlayerAdapter
import com.npaw.analytics.video.player.PlayerInfo
import com.npaw.core.util.Timer
import com.npaw.analytics.core.util.thread.TaskUtil
import com.npaw.shared.extensions.Log
import java.util.TimerTask
import org.json.JSONException
import source.TrackGroupList
import support.AdapterSupport
import trackselection.SelectionArray
import trackselection.SelectionParameters
import video.VideoDimensions

/**
 * An adapter for ExoPlayer.
 * @param player ExoPlayer instance.
 */
abstract class CommonExoPlayerAdapter(context: Context, player: c_2, private val analyticsListener: ExoPlayerAnalyticsListener = ExoPlayerAnalyticsListener()) :
    PlayerAdapter<c_2>(player, null), PlayerInfo {

    /**
     * Bandwidth meter. Always returns null; setting it has no effect.
     */
    var bandwidthMeter: BandwidthEstimator?
        get() = null
        set(value) = Unit

    /**
     * Playhead at which the join timer started, used to detect the join time.
     */
    private var startPlayhead: Double? = null

    /**
     * Skips next Exoplayer Buffer Event.
     */
    private var skipNextBuffer = false

    /**
     * Whether media item removals are ignored. Turning it off also clears
     * [ignoreNextMediaItemRemoval].
     */
    var ignoreMediaItemRemovals = false
        set(value) {
            field = value
            if (!value) ignoreNextMediaItemRemoval = value
        }

    /**
     * Within this class it is written only by the ignoreMediaItemRemovals setter, which sets it to
     * false whenever that flag is turned off.
     */
    var ignoreNextMediaItemRemoval: Boolean = false

    /**
     * When this flag is set to true, a start is fired on every media item transition.
     */
    var autoPlayOnTransition = false

    /**
     * Stores last player position to calculate [getPlayhead].
     */
    var lastPosition: Long = 0

    /**
     * Last bitrate reported by [getBitrate].
     */
    private var lastBitrate: Long? = null

    /**
     * Window index at the last start.
     */
    private var currentWindowIndex: Int = 0

    /**
     * Built by initJoinTimer, started by fireStart only before the first start, stopped by
     * joinAndStopTimer and destroyed by unregisterListeners.
     */
    private var joinTimer : Timer? = null

    /**
     * Timer that ends the period in which the next Exoplayer Buffer Event is skipped.
     */
    private var skipNextBufferTimer: java.util.Timer? = null

    /**
     * When true, the next stateChangedIdle skips its stop; that call always clears the flag, so
     * one setting covers exactly one idle transition.
     */
    var skipStateChangedIdle = false
    /**
     * Set only by enableLegacyBufferBehaviour; while false, none of the skip-next-buffer methods
     * has any effect.
     */
    private var legacyBufferBehaviour = false
    /**
     * When true, the skip methods record their own name in lastRelevantEvent so a skipped buffer
     * is replaced by that event.
     */
    private var fireRelatedEventBufferBehaviour = false
    /**
     * Event name fired instead of a skipped buffer begin; cleared once fired or when the skip
     * window expires.
     */
    private var lastRelevantEvent: String? = null

    /**
     * Runs from the base constructor, so any subclass override of addListenersToPlayer runs before
     * that subclass's own properties are initialised.
     */
    init {
        registerListeners()
    }

    /**
     * The fallback is kept when reflection throws anything, such as a missing field; the result is
     * prefixed, e.g. "ExoPlayer-2.17.0".
     */
    override fun getPlayerVersion(): String {
        var version = "2.17.0"
        try {
            version = ExoPlayerLibraryInfo::class.java.getField("VERSION").get(null) as String
        } catch (ignore: Throwable) {
        }
        return "ExoPlayer-$version"
    }

    override fun getPlayerName(): String {
        return "ExoPlayer"
    }

    /**
     * Live content always reports -1.0; otherwise the value comes from lastPosition in
     * milliseconds, which this method does not update, e.g. 12500 gives 12.5 seconds.
     */
    override fun getPlayhead(): Double? {
        val isLive = getVideoAdapter()?.isLive()
        if (isLive == true) return -1.0

        AdapterSupport.requirePlayer(player)
        TaskUtil.runSyncIn<Unit>(null) {
            if (!isExoPlayerPlayingAd()) {
                AdapterSupport.requirePlayer(player)
            }
        }

        return lastPosition / 1000.0
    }

    override fun getDuration(): Double? {
        AdapterSupport.requirePlayer(player)
        return super.getDuration()
    }

    override fun getTitle(): String? {
        AdapterSupport.requirePlayer(player)
        return TaskUtil.runSyncIn<String?>(null) {
            AdapterSupport.requirePlayer(player)
            null
        }
    }

    /**
     * Get the rendition of the video being played.
     */
    override fun getRendition(): String? {
        AdapterSupport.requirePlayer(player)
        return TaskUtil.runSyncIn<String?>(null) {
            AdapterSupport.requirePlayer(player)
            null
        }
    }

    /**
     * A positive value read from the task result is cached in lastBitrate and returned; zero,
     * negative or absent values clear the cache and yield -1.
     */
    override fun getBitrate(): Long {
        AdapterSupport.requirePlayer(player)
        val bitrateInfo = TaskUtil.runSyncIn<e_2?>(null) {
            AdapterSupport.requirePlayer(player)
            null
        }

        val bitrate: Long? = bitrateInfo?.c?.toLong()

        lastBitrate = if (bitrate != null && bitrate > 0) {
            bitrate
        } else {
            null
        }

        return lastBitrate ?: -1
    }

    /**
     * Uses the listener's estimate; zero or negative values become -1 so no empty throughput is
     * reported.
     */
    override fun getThroughput(): Long {
        return bitrateEstimate.takeIf { it > 0 } ?: -1
    }

    override fun getLatency(): Double? {
        AdapterSupport.requirePlayer(player)
        return null
    }

    /**
     * A paused view reports 0.0 without touching the player; otherwise the task's result is
     * returned, which the block sets to 1.0.
     */
    override fun getPlayRate(): Double? {
        if (flags.isPaused.get()) return 0.0

        AdapterSupport.requirePlayer(player)
        return TaskUtil.runSyncIn<Double?>(null) {
            AdapterSupport.requirePlayer(player)
            1.0
        }
    }

    override fun getFramesPerSecond(): Double? {
        AdapterSupport.requirePlayer(player)
        return null
    }

    /**
     * Counted by the analytics listener rather than read from the player.
     */
    override fun getDroppedFrames(): Int? {
        return analyticsListener.getDroppedFrames()
    }

    override fun isLive(): Boolean {
        AdapterSupport.requirePlayer(player)
        return false
    }

    /**
     * The block yields the four-character text "null" rather than a Kotlin null, so the result
     * type stays non-null.
     */
    override fun getResource(): String {
        AdapterSupport.requirePlayer(player)
        return TaskUtil.runSyncIn<String>(null) {
            AdapterSupport.requirePlayer(player)
            "null"
        }
    }

    /**
     * Ads report the same resource as the content.
     */
    override fun getAdResource(): String? {
        return getResource()
    }

    /**
     * The listener's codec wins; the base adapter's value is used only when the listener has none.
     */
    override fun getVideoCodec(): String? {
        return (analyticsListener.getVideoCodec() ?: super.getVideoCodec())
    }

    override fun getAudioCodec(): String? {
        return analyticsListener.getAudioCodec() ?: super.getAudioCodec()
    }

    override val adapterVersion: String
        get() = "7.3.2"

    /**
     * Unregister listeners.
     */
    override fun unregisterListeners() {
        removeListenersFromPlayer()

        analyticsListener.unregisterCommonExoplayerAdapter()

        joinTimer?.destroy()
        joinTimer = null

        super.unregisterListeners()
    }

    /**
     * The started flag is checked before super.fireStart sets it, so the join timer starts only on
     * the first start and repeated starts from onPlayWhenReadyChanged do not restart it; a null
     * window index leaves currentWindowIndex unchanged.
     */
    override fun fireStart(params: Map<String, String>?) {
        Log.getAnalytics().verbose("[${adapterId} - exoplayer] fireStart")
        getCurrentWindowIndex()?.let { currentWindowIndex = it }
        if (!flagsState.isStarted) {
            joinTimer?.start()
        }
        super.fireStart(params)
    }

    /**
     * During an ad break buffering is reported on the ad adapter; otherwise on this content
     * adapter.
     */
    override fun fireBufferBegin(
        convertFromSeek: Boolean?,
        params: MutableMap<String, String>?
    ) {
        Log.getAnalytics().verbose("[${adapterId} - exoplayer] fireBufferBegin: isAdBreakStarted - ${getVideoAdapter()?.getFlagsState()?.isAdBreakStarted()}, convertFromSeek - $convertFromSeek")
        val videoAdapter = getVideoAdapter()
        if (videoAdapter != null && videoAdapter.getFlagsState()?.isAdBreakStarted() == true) {
            videoAdapter.getAdAdapter()?.fireBufferBegin(convertFromSeek, params)
        } else {
            super.fireBufferBegin(convertFromSeek, params)
        }
    }

    override fun fireBufferEnd(params: MutableMap<String, String>?) {
        Log.getAnalytics().verbose("[${adapterId} - exoplayer] fireBufferEnd: isAdBreakStarted - ${getVideoAdapter()?.getFlagsState()?.isAdBreakStarted()}")
        val videoAdapter = getVideoAdapter()

        // The extra buffering check sends the end to the content adapter when content buffering
        // began before the ad break, so that open buffer is closed where it started.
        if (videoAdapter?.getFlagsState()?.isAdBreakStarted() == true && !flagsState.isBuffering) {
            videoAdapter.getAdAdapter()?.fireBufferEnd(params)
        } else {
            super.fireBufferEnd(params)
        }
    }

    /**
     * Only keys the caller left unset are filled, and a caller-supplied map is modified in place;
     * e.g. {playhead=3.0} keeps its playhead and gains bitrate "-1" when no bitrate is known.
     */
    override fun fireStop(params: MutableMap<String, String>?) {
        Log.getAnalytics().verbose("[${adapterId} - exoplayer] fireStop")
        var _params = params ?: mutableMapOf()
        if (_params["totalBytes"] == null) {
            getTotalBytes()?.let { _params["totalBytes"] = it.toString() }
        }
        if (_params["playhead"] == null) {
            getPlayhead()?.let { _params["playhead"] = it.toString() }
        }
        if (_params["bitrate"] == null) {
            _params["bitrate"] = getBitrate().toString()
        }
        // reset runs after the base stop so that the byte total and bitrate above are read before
        // lastBitrate and the listener counters are cleared.
        super.fireStop(_params)
        reset()
    }

    /**
     * Errors during an ad break go to the ad adapter with the same parameters.
     */
    override fun fireError(params: MutableMap<String, String>?) {
        Log.getAnalytics().verbose("[${adapterId} - exoplayer] fireError: isAdBreakStarted - ${getVideoAdapter()?.getFlagsState()?.isAdBreakStarted()}")
        val videoAdapter = getVideoAdapter()
        if (videoAdapter?.getFlagsState()?.isAdBreakStarted() == true) {
            videoAdapter.getAdAdapter()?.fireError(params)
        } else {
            super.fireError(params)
        }
    }

    /**
     * Same ad-break routing as the map-based overload, keeping code, message, metadata and
     * exception.
     */
    override fun fireError(
        errorCode: String?,
        msg: String?,
        errorMetadata: String?,
        exception: Exception?
    ) {
        Log.getAnalytics().verbose("[${adapterId} - exoplayer] fireError: isAdBreakStarted - ${getVideoAdapter()?.getFlagsState()?.isAdBreakStarted()}, code: $errorCode, msg: $msg")
        val videoAdapter = getVideoAdapter()
        if (videoAdapter?.getFlagsState()?.isAdBreakStarted() == true) {
            videoAdapter.getAdAdapter()?.fireError(errorCode, msg, errorMetadata, exception)
        } else {
            super.fireError(errorCode, msg, errorMetadata, exception)
        }
    }

    override fun fireStopAfterAdBreakStop() {
        super.fireStopAfterAdBreakStop()
    }

    /**
     * Read from the listener on every access, so it follows that object's reset.
     */
    val totalBytesAccumulated: Long get() = analyticsListener.totalBytesAccumulated

    val bitrateEstimate: Long get() = analyticsListener.bitrateEstimate

    /**
     * Stops the view on idle unless a one-shot skip was requested or custom ad management is
     * enabled.
     */
    open fun stateChangedIdle() {
        if (!skipStateChangedIdle && !isCustomAdManagementEnabled) {
            fireStop()
        }

        skipStateChangedIdle = false
    }

    /**
     * Buffer begin fires when an ad is playing or the content has started; inside a skip window
     * the buffer is swallowed and the recorded event, if any, fires once instead.
     */
    open fun stateChangedBuffering() {
        AdapterSupport.requirePlayer(player)
        TaskUtil.runSyncIn<Unit>(null) {
            AdapterSupport.requirePlayer(player)
            if (isExoPlayerPlayingAd() || !isExoPlayerPlayingAd() && flagsState.isStarted) {
                if (!skipNextBuffer) {
                    fireBufferBegin()
                } else {
                    lastRelevantEvent?.let {
                        fireEvent(it)
                        lastRelevantEvent = null
                    }
                }
            }
            // Cleared after every buffering callback, so one skip window suppresses at most one
            // buffer begin.
            skipNextBuffer = false
        }
    }

    override fun resetPlayhead() {
        lastPosition = 0
    }

    /**
     * Enables the legacy buffer behaviour.
     *
     * @param fireRelatedEventBufferBehaviour Fire the event that caused a buffer to be skipped.
     */
    fun enableLegacyBufferBehaviour(fireRelatedEventBufferBehaviour: Boolean = false){
        legacyBufferBehaviour = true
        // The qualifier is needed because the parameter has the same name as the property; there
        // is no method here that turns legacy mode off again.
        this@CommonExoPlayerAdapter.fireRelatedEventBufferBehaviour = fireRelatedEventBufferBehaviour
    }

    open fun removeListenersFromPlayer(){
        AdapterSupport.requirePlayer(player)
        TaskUtil.runSyncIn<Unit?>(null) {
            AdapterSupport.requirePlayer(player)
            AdapterSupport.requirePlayer(player)
            null
        }
    }

    /**
     * A null result means fireStart leaves currentWindowIndex as it was.
     */
    open fun getCurrentWindowIndex(): Int? {
        AdapterSupport.requirePlayer(player)
        return TaskUtil.runSyncIn<Int?>(null) {
            AdapterSupport.requirePlayer(player)
            null
        }
    }

    /**
     * Calculate the joinTime duration and fire [fireJoin] once [startPlayhead] is set and playhead
     * of the content passed this value.
     */
    private fun initJoinTimer() {
        // Destroying the previous timer keeps a single join timer when registerListeners runs more
        // than once.
        joinTimer?.destroy()
        joinTimer = Timer(object : Timer.TimerEventListener {
            override fun onTimerEvent(time: Long) {
                AdapterSupport.requirePlayer(player)
                TaskUtil.runSyncIn<Unit>(null) { onJoin() }
            }

            // The first tick only records startPlayhead; a later tick fires join once the playhead
            // passes it, e.g. start 0.0, tick at 0.0 waits, tick at 0.04 joins. Ticks during an ad
            // break do nothing. For live content getPlayhead is -1.0 on every tick, so this
            // comparison never passes and join comes through stateChangedReady.
            fun onJoin() {
                val isAdBreakStarted = getVideoAdapter()?.getFlagsState()?.isAdBreakStarted() ?: false
                if (isAdBreakStarted) return

                val startPlayheadValue = startPlayhead
                if (startPlayheadValue == null) {
                    startPlayhead = getPlayhead()
                } else {
                    if (getPlayhead()?.takeIf { it > startPlayheadValue } != null) {
                        joinAndStopTimer()
                    }
                    if (isLive() || getVideoAdapter()?.isLive() == true) {
                        AdapterSupport.requirePlayer(player)
                    }
                }
            }
        }, 20L)
    }

    /**
     * Join fires at most once per view, only after start; the timer stops either way so it does
     * not keep ticking.
     */
    internal fun joinAndStopTimer() {
        if (flags.isStarted.get() && ! flags.isJoined.get()) {
            fireJoin()
            Log.getAnalytics().debug("Detected join time at playhead: ${getPlayhead()}")
            joinTimer?.stop()
        } else {
            joinTimer?.stop()
        }
    }

    /**
     * Custom ad management suppresses the stop so the ad flow decides when the view ends.
     */
    private fun onDiscontinuityStop() {
        if (!isCustomAdManagementEnabled) {
            this@CommonExoPlayerAdapter.fireStop()
        }
    }

    /**
     * Clears per-view values so the next view starts a fresh join detection and bitrate.
     */
    private fun reset() {
        startPlayhead = null
        lastBitrate = null
        analyticsListener.reset()
    }

    /**
     * A null task result counts as not audio-only.
     */
    val isOnlyAudio: Boolean get() {
        AdapterSupport.requirePlayer(player)
        return TaskUtil.runSyncIn<Boolean?>(null) {
            AdapterSupport.requirePlayer(player)
            false
        } ?: false
    }

    /**
     * Each ready state fires join, seek end and buffer end in that order; the base adapter decides
     * which of them applies.
     */
    private fun stateChangedReady() {
        fireJoin()
        fireSeekEnd()
        fireBufferEnd()
    }


    /**
     * The base isPlayingAd flag short-circuits the player query; a null task result counts as no
     * ad.
     */
    open fun isExoPlayerPlayingAd(): Boolean {
        if (isPlayingAd) return true
        AdapterSupport.requirePlayer(player)
        return TaskUtil.runSyncIn<Boolean?>(null) {
            AdapterSupport.requirePlayer(player)
            null
        } ?: false
    }

    /**
     * Order: base registration, then the analytics listener, then player listeners, then a new
     * join timer.
     */
    final override fun registerListeners() {
        super.registerListeners()
        analyticsListener.registerCommonExoplayerAdapter(this)
        addListenersToPlayer()
        initJoinTimer()
    }

    open fun onIsPlayingChanged(isPlaying: Boolean) {
        // Do nothing.
    }

    open fun addListenersToPlayer() {
        AdapterSupport.requirePlayer(player)
        TaskUtil.runSyncIn<Unit?>(null) {
            AdapterSupport.requirePlayer(player)
            AdapterSupport.requirePlayer(player)
            null
        }
    }

    /**
     * No effect unless legacy mode is on. Each call cancels any earlier window, so the latest call
     * sets the deadline; time is a delay in milliseconds, and java.util.Timer rejects a negative
     * delay with IllegalArgumentException.
     */
    fun legacySkipNextBufferInsideTimePeriod(time: Long = 1000L){
        if(!legacyBufferBehaviour) return

        skipNextBufferTimer?.cancel()
        skipNextBufferTimer = null

        skipNextBuffer = true

        Log.getAnalytics().debug("Skip Next Buffer inside TimePeriod: $time")

        // The timer thread is not a daemon; its task cancels the timer after clearing the skip
        // state, ending that thread.
        skipNextBufferTimer = java.util.Timer("skipNextBufferPeriodTask", false)
        skipNextBufferTimer?.schedule(object : TimerTask() {
            override fun run() {
                skipNextBuffer = false
                lastRelevantEvent = null
                skipNextBufferTimer?.cancel()
            }
        }, time)
    }

    open fun onPositionDiscontinuity(
        oldPosition: Player.PositionInfo,
        newPosition: Player.PositionInfo?,
        reason: Int
    ) {
        throw NullPointerException()
    }

    @Deprecated("Deprecated")
    open fun onPositionDiscontinuity(reason: Int) { }

    /**
     * With autoPlayOnTransition set, every transition fires start regardless of its reason.
     */
    open fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
        if (autoPlayOnTransition) {
            fireStart()
        }
    }

    @Deprecated("Deprecated")
    open fun onPlayerStateChanged(
         playWhenReady: Boolean,
         playbackState: Int
    ) { }

    /**
     * On end, nothing fires while an ad plays; with custom ad management and ads still pending,
     * the stop waits for the ad break; otherwise the view stops. The returned state name is used
     * only for the log line.
     */
    open fun onPlaybackStateChanged(playbackState: Int) {
        val state = when (playbackState) {
            Player.STATE_ENDED -> {
                when {
                    isPlayingAd -> {
                        Log.getAnalytics()
                            .verbose("playing ad... ignoring fire stop...")
                    }

                    isCustomAdManagementEnabled && !allAdsCompleted() -> {
                        Log.getAnalytics()
                            .verbose("ad not playing... firing stop after ad break stop")
                        fireStopAfterAdBreakStop()
                    }
                    else -> {
                        this@CommonExoPlayerAdapter.fireStop()
                    }
                }
               "STATE_ENDED"
            }
            Player.STATE_BUFFERING -> {
                stateChangedBuffering()
                "STATE_BUFFERING"
            }
            Player.STATE_READY -> {
                stateChangedReady()
                "STATE_READY"
            }
            Player.STATE_IDLE -> {
                stateChangedIdle()
                "STATE_IDLE"
            }
            else -> AdapterSupport.withPrefix(playbackState, "UNKNOWN ")
        }

        Log.getAnalytics()
            .debug("onPlaybackStateChanged() $state")
    }

    open fun onPlaybackSuppressionReasonChanged(playbackSuppressionReason: Int) {
        // Do nothing.
    }

    open fun onIsLoadingChanged(isLoading: Boolean) {
        // Do nothing.
    }

    open fun onTimelineChanged(timeline: Timeline?, reason: Int) {
        // Do nothing.
    }

    @Deprecated("Deprecated")
    open fun onTracksChanged(trackGroups: TrackGroupList?, trackSelections: SelectionArray?) {
        // Do nothing.
    }

    open fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters?) {
        // Do nothing.
    }

    open fun onRepeatModeChanged(repeatMode: Int) {
        // Do nothing.
    }

    open fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
        // Do nothing.
    }

    @Deprecated("Deprecated")
    open fun onSeekProcessed() {
        // Do nothing.
    }

    @Throws(JSONException::class)
    open fun onPlayerError(error: PlaybackException?) {
        // Do nothing.
    }

    @Deprecated("Deprecated")
    open fun onLoadingChanged(isLoading: Boolean) {
        // Do nothing.
    }

    open fun onPlayerErrorChanged(error: PlaybackException?) {
        // Do nothing.
    }

    /**
     * During an ad break nothing is fired; otherwise play fires start then resume, and a later
     * start does not restart the join timer. The reason only feeds the log.
     */
    open fun onPlayWhenReadyChanged(
        playWhenReady: Boolean,
        reason: Int
    ) {
        val videoAdapter = getVideoAdapter()
        if(videoAdapter == null || videoAdapter.getFlagsState()?.isAdBreakStarted() != true) {
            if(playWhenReady) {
                fireStart()
                fireResume()
            }
            else {
                firePause()
            }
        }

        val reasonString = when (reason) {
            Player.PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST -> "USER_REQUEST"
            Player.PLAY_WHEN_READY_CHANGE_REASON_AUDIO_FOCUS_LOSS -> "AUDIO_FOCUS_LOSS"
            Player.PLAY_WHEN_READY_CHANGE_REASON_AUDIO_BECOMING_NOISY -> "AUDIO_BECOMING_NOISY"
            Player.PLAY_WHEN_READY_CHANGE_REASON_REMOTE -> "REMOTE"
            Player.PLAY_WHEN_READY_CHANGE_REASON_END_OF_MEDIA_ITEM -> "END_OF_MEDIA_ITEM"
            else -> "UNKNOWN_REASON"
        }

        Log.getAnalytics().debug("onPlayWhenReadyChanged: playWhenReady - $playWhenReady, reason - $reason ($reasonString)")
    }

    /**
     * Opens the default 1000 ms skip window and records this event name only when fire-related
     * behaviour is on; the early return also keeps lastRelevantEvent unset when legacy mode is
     * off.
     */
    private fun skipBufferDueToDiscontinuity(){
        if(!legacyBufferBehaviour) return

        legacySkipNextBufferInsideTimePeriod()

        if(fireRelatedEventBufferBehaviour) lastRelevantEvent = "skipBufferDueToDiscontinuity"
    }

    /**
     * Same window as the discontinuity case, recording the audio event name instead.
     */
    fun skipBufferDueToAudio(){
        if(!legacyBufferBehaviour) return

        legacySkipNextBufferInsideTimePeriod()

        if(fireRelatedEventBufferBehaviour) lastRelevantEvent = "skipBufferDueToAudio"
    }

    open fun onAvailableCommandsChanged(availableCommands: Player.Commands?) {
        // Do nothing.
    }

    open fun onMediaMetadataChanged(mediaMetadata: MediaMetadata?) {
        // Do nothing.
    }

    open fun onPlaylistMetadataChanged(mediaMetadata: MediaMetadata?) {
        // Do nothing.
    }

    open fun onMetadata(metadata: Metadata?) {
        // Do nothing.
    }

    open fun onCues(cues: List<*>?) {
        // Do nothing.
    }

    open fun onAudioSessionIdChanged(audioSessionId: Int) {
        // Do nothing.
    }

    open fun onRenderedFirstFrame() {
        // Do nothing.
    }

    open fun onAudioAttributesChanged(audioAttributes: AudioAttributeSet?) {
        // Do nothing.
    }


    open fun onEvents(player: Player?, events: Player.Events?) {
        // Do nothing.
    }

    open fun onSurfaceSizeChanged(width: Int, height: Int) {
        // Do nothing.
    }

    open fun onDeviceInfoChanged(deviceInfo: DeviceInfo?) {
        // Do nothing.
    }

    open fun onDeviceVolumeChanged(volume: Int, muted: Boolean) {
        // Do nothing.
    }

    open fun onVolumeChanged(volume: Float) {
        // Do nothing.
    }

    open fun onSeekBackIncrementChanged(seekBackIncrementMs: Long) {
        // Do nothing.
    }

    open fun onSeekForwardIncrementChanged(seekForwardIncrementMs: Long) {
        // Do nothing.
    }

    open fun onMaxSeekToPreviousPositionChanged(maxSeekToPreviousPositionMs: Long) {
        // Do nothing.
    }

    open fun onTrackSelectionParametersChanged(parameters: SelectionParameters?) {
        // Do nothing.
    }

    open fun onTracksInfoChanged(tracksInfo: TracksInfo?) {
        // Do nothing.
    }

    open fun onVideoSizeChanged(size: VideoDimensions?) {
        // Do nothing.
    }

    open fun onSkipSilenceEnabledChanged(skipSilenceEnabled: Boolean) {
        // Do nothing.
    }
}
