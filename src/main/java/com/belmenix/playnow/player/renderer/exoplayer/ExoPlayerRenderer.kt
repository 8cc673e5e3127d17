/*
 * Adapts ExoPlayer to the app's Renderer interface. load picks a stream source and DRM scheme for
 * a RenderItem, builds a DASH, SmoothStreaming or HLS media source with a DRM session manager, and
 * hands it to the player on the main thread. Player callbacks flow back through EventListener, the
 * track holder and the analytics listeners into LiveData fields (play state, position, length,
 * loading, errors, debug text) that callers observe. Registered player views are attached as the
 * views queue changes, and play only starts the player while views exist. Player calls go through
 * runOnMainThread, so work asked for off the main thread runs later, after the calling method has
 * returned.
 */
package com.belmenix.playnow.player.renderer.exoplayer

import android.content.Context
import android.media.MediaCodec
import android.media.MediaDrm
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.MediaSessionCompat
import android.util.Log
import android.view.SurfaceView
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.drm.ExoMediaDrm
import com.google.android.exoplayer2.drm.FrameworkMediaDrm
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback
import com.google.android.exoplayer2.drm.UnsupportedDrmException
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSource
import com.google.android.exoplayer2.source.BehindLiveWindowException
import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MediaSourceEventListener
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.SubtitleView
import com.google.android.exoplayer2.upstream.BandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.util.DebugTextViewHelper
import com.google.android.exoplayer2.util.EventLogger
import com.google.android.exoplayer2.util.Util
import com.belmenix.common.kotlin.causeChain
import com.belmenix.common.lifecycle.HandlerTimerLiveData
import com.belmenix.common.lifecycle.combineWith
import com.belmenix.common.lifecycle.debounce
import com.belmenix.common.lifecycle.initValue
import com.belmenix.common.lifecycle.observeOnce
import com.belmenix.common.log.DefaultLogger
import com.belmenix.common.log.Logger
import com.belmenix.common.math.Rational
import com.belmenix.playnow.api.v2.common.dto.Video
import com.belmenix.playnow.api.v2.player.WidevineSecurityLevel
import com.belmenix.playnow.api.v2.player.dto.Drm
import com.belmenix.playnow.api.v2.player.dto.Source
import com.belmenix.playnow.player.exception.DrmNotSupportedException
import com.belmenix.playnow.player.exception.NoSourcesException
import com.belmenix.playnow.player.renderer.DRMRendererException
import app.callbacks2.DrmCapabilities
import com.belmenix.playnow.player.renderer.PlaybackProgress
import com.belmenix.playnow.player.renderer.RenderItem
import com.belmenix.playnow.player.renderer.Renderer
import com.belmenix.playnow.player.renderer.RendererException
import com.belmenix.playnow.player.renderer.SecurityDebugTextViewHelper
import com.belmenix.playnow.player.renderer.TrackSelector
import com.belmenix.playnow.player.updateParameters
import androidx.annotation.MainThread
import kotlinx.serialization.Serializable
import npaw.NpawHelper
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import org.threeten.bp.Duration
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters
import track.AudioTrack
import track.PlayerSettingsItem
import track.SubtitleTrack
import java.io.IOException
import app.player2.stateName

/**
 * Renderer backed by a single ExoPlayer instance built at construction. Fields are initialised in
 * declaration order, so trackSelector, trackHolder and eventLogger must be declared above player,
 * which wires them in. With asyncMode on, a change reported by the track holder reloads the
 * current item in place through lightReload.
 */
class ExoPlayerRenderer(
    context: Context,
    private val httpDataSourceFactory: HttpDataSource.Factory = DefaultHttpDataSource.Factory(),
    internal val logger: Logger = DefaultLogger(),
    private val debugOptions: DebugOptions = DebugOptions(),
    initialTunnelingMode: TunnelingMode = TunnelingMode.TunnelingDisabled,
    internal val npawHelper: NpawHelper,
    private val listener: PlayerCallbacks? = null,
    private val asyncMode: Boolean = false
) : Renderer {

    /**
     * Convenience constructor that builds the HTTP data source factory from an OkHttp client. The
     * user agent is only set when one is given, so a null keeps the factory's own default.
     */
    constructor(
        context: Context,
        okHttpClient: OkHttpClient,
        logger: Logger = DefaultLogger(),
        debugOptions: DebugOptions = DebugOptions(),
        initialTunnelingMode: TunnelingMode = TunnelingMode.TunnelingDisabled,
        npawHelper: NpawHelper,
        userAgent: String? = null,
        listener: PlayerCallbacks? = null,
        asyncMode: Boolean = false
    ) : this(
        context,
        OkHttpDataSource.Factory(okHttpClient).apply {
            if (userAgent != null) {
                setUserAgent(userAgent)
            }
        },
        logger,
        debugOptions,
        initialTunnelingMode,
        npawHelper,
        listener,
        asyncMode
    )

    /**
     * True while lightReload is running. It stops a second reload from starting until the load
     * callback or a player error clears it.
     */
    private var lightReloading = false
    /**
     * Whether playback should resume once player views are available again. play sets it;
     * updatePlayerViews reads it to restart after a surface change.
     */
    private var wasPlaying = false
    private var debugTextViewHelper: DebugTextViewHelper? = null
    /**
     * Set during load from the multikey DRM security level and read when the DRM session manager
     * is created. It is only changed when a level is present, so an item without one keeps the
     * previous item's value.
     */
    var widevineL3 = false

    /**
     * Assigning the same mode is a no-op. TunnelingConditional is a plain class compared by
     * identity, so a new instance with the same predicate still counts as a change and reapplies
     * tunneling.
     */
    var tunnelingMode: TunnelingMode = initialTunnelingMode
        set(value) {
            if (field == value) return
            field = value
            refreshTunneling()
        }

    private val mainLooper: Looper = Looper.getMainLooper()
    private val mainHandler = Handler(mainLooper)
    /**
     * Uses the bandwidth meter supplied by the listener when there is one, so that meter sees this
     * player's transfers; otherwise the shared default meter for the context.
     */
    private val bandwidthMeter: BandwidthMeter =
        listener?.bandwidthMeter ?: DefaultBandwidthMeter.getSingletonInstance(context)

    private val displayHeight = getDisplayHeight(context)
    internal val trackSelector = DefaultTrackSelector(context)
    /**
     * The trailing lambda runs when the holder reports a change. With asyncMode on and no reload
     * already in progress it starts a lightReload; otherwise it does nothing.
     */
    private val trackHolder =
        SelectingTrackHolder(trackSelector, context) {
            if (asyncMode && !lightReloading) lightReload()
        }

    private val renderersFactory: com.google.android.exoplayer2.RenderersFactory = com.google.android.exoplayer2.DefaultRenderersFactory(context)
    /**
     * Posted from eventLogger callbacks on the playback thread, hence postValue; cleared by
     * clearLiveData on stop.
     */
    val renderingInfo = MutableLiveData<String>()
    val debugInfo = MutableLiveData<String>()

    /**
     * Each event carries the dropped frame count, the elapsed milliseconds it covers and the
     * event's realtime timestamp.
     */
    private val droppedFramesEvents = MutableLiveData<EventData>()
    val droppedFramesLiveData: LiveData<EventData> = droppedFramesEvents

    /**
     * Height of the last completed video chunk's format. It can be posted as null when the load
     * data has no track format.
     */
    private val videoHeight = MutableLiveData<Int>()
    val videoHeightLiveData: LiveData<Int> = videoHeight

    private val analyticsListener = AnalyticsHolder()

    /**
     * Extends the library's event logger so that, besides logging, selected events are republished
     * as LiveData for debug screens.
     */
    private val eventLogger = object : EventLogger(trackSelector, "nova.ExoPlayerRenderer.EV") {
        override fun onLoadError(
            eventTime: AnalyticsListener.EventTime,
            loadEventInfo: LoadEventInfo,
            mediaLoadData: MediaLoadData,
            error: IOException,
            wasCanceled: Boolean
        ) {
            super.onLoadError(eventTime, loadEventInfo, mediaLoadData, error, wasCanceled)
            debugInfo.postValue("LoadEventInfo: $loadEventInfo, MediaLoadData: $mediaLoadData, Error: $error, WasCanceled: $wasCanceled")
        }

        override fun onVideoFrameProcessingOffset(
            eventTime: AnalyticsListener.EventTime,
            processingOffsetUs: Long,
            frameCount: Int
        ) {
            super.onVideoFrameProcessingOffset(eventTime, processingOffsetUs, frameCount)
            renderingInfo.postValue("TotalProcessingOffsetUs: $processingOffsetUs, FrameCount: $frameCount")
        }

        override fun onLoadCompleted(
            eventTime: AnalyticsListener.EventTime,
            loadEventInfo: LoadEventInfo,
            mediaLoadData: MediaLoadData
        ) {
            super.onLoadCompleted(eventTime, loadEventInfo, mediaLoadData)

            // Only video chunk loads update the height, so audio and text loads leave the last
            // video height in place.
            if (mediaLoadData.trackType == C.TRACK_TYPE_VIDEO) {
                videoHeight.postValue(mediaLoadData.trackFormat?.height)
            }
        }

        override fun onDroppedVideoFrames(
            eventTime: AnalyticsListener.EventTime,
            droppedFrames: Int,
            elapsedMs: Long
        ) {
            super.onDroppedVideoFrames(eventTime, droppedFrames, elapsedMs)
            droppedFramesEvents.postValue(EventData(droppedFrames, elapsedMs, eventTime.realtimeMs))
        }
    }

    /**
     * The load control comes from the NPAW helper. Both player listeners and analytics listeners
     * are registered here once for the player's whole life. analyticsListener is attached to the
     * player before it is added as a listener.
     */
    val player: ExoPlayer = ExoPlayer.Builder(context, renderersFactory)
        .setLoadControl(npawHelper.loadControl)
        .setTrackSelector(trackSelector)
        .setBandwidthMeter(bandwidthMeter)
        .build()
        .apply {
            addListener(EventListener())
            addListener(trackHolder)
            addAnalyticsListener(trackHolder)
            addAnalyticsListener(eventLogger)
            analyticsListener.attach(this)
            addAnalyticsListener(analyticsListener)
        }

    private val playerViewsQueue = PlayerViewsQueue(logger)

    private val appContext = context

    // -------------------------------------- Renderer interface --------------------------------------

    override val id: String = RENDERER_ID

    /**
     * The item currently loaded into the player. It is set on the main thread only after the media
     * source has been handed to the player, and cleared by resetRenderer and release.
     */
    val renderItem = MediatorLiveData<RenderItem?>()

    /**
     * The item most recently requested through load, posted before any work starts. A failed load
     * keeps it (resetRenderer with keepLoaded), so observers can still see which item failed.
     */
    private val loadedRenderItem = MediatorLiveData<RenderItem?>()

    override val loadedItem: LiveData<RenderItem?> get() = loadedRenderItem

    override val subtitlesTrackSelector: TrackSelector<SubtitleTrack> = trackHolder.subtitlesTracks

    override val videoTrackSelector: TrackSelector<PlayerSettingsItem> = trackHolder.videoTracks

    override val audioTrackSelector: TrackSelector<AudioTrack> = trackHolder.audioTracks

    /**
     * Forwards the track holder's aspect ratio. load also posts the source's declared ratio here,
     * and resetRenderer clears it, so the latest of the three wins.
     */
    override val aspectRatio = MediatorLiveData<Rational?>().apply {
        addSource(trackHolder.aspectRatio) { value = it }
    }

    var format: Video.Format = Video.Format.DASH

    /**
     * The setter only accepts a type whose support check returns true; false or null (unknown
     * scheme or a failed check) keeps the current type and logs a warning.
     */
    var drmType: Drm.Type = selectDrmType()
        set(value) {
            if (isDrmSupported(value) == true) {
                field = value
            } else {
                logger.warn(TAG, "DRM unsupported: $value; using $field")
            }
        }

    /**
     * Polled every RAW_POSITION_REFRESH_INTERVAL_MS on the main handler. It yields null while the
     * timeline is empty, and a negative position is clamped to zero, so a position of -40 ms reads
     * as 0.
     */
    internal val rawPosition =
        HandlerTimerLiveData(Duration.ofMillis(RAW_POSITION_REFRESH_INTERVAL_MS), mainHandler) {
            player.currentPosition
                .takeIf { !player.currentTimeline.isEmpty }
                ?.let { Duration.ofMillis(it.coerceAtLeast(0L)) }
        }

    override val position = MediatorLiveData<Duration>().apply {
        addSource(rawPosition) { value = it }
    }

    /**
     * Polled once a second. C.TIME_UNSET and other negative durations are clamped, so an unknown
     * length reads as zero rather than null.
     */
    internal val rawLength = HandlerTimerLiveData(Duration.ofSeconds(1), mainHandler) {
        Duration.ofMillis(player.duration.coerceAtLeast(0L))
    }

    override val length = MediatorLiveData<Duration>().apply {
        addSource(rawLength) { value = it }
    }

    override val playState = MutableLiveData<PlaybackProgress.PlayState>().apply {
        initValue(PlaybackProgress.PlayState.IDLE)
    }

    /**
     * Raw buffering flag. It is set true at the start of every load and afterwards follows whether
     * the player state is STATE_BUFFERING.
     */
    private val buffering = MutableLiveData<Boolean>().apply { initValue(false) }

    /**
     * Debounced by 100 ms, so short buffering blips do not flicker the loading indicator.
     */
    override val isLoading: LiveData<Boolean> = buffering.debounce(Duration.ofMillis(100))

    override val isPlaying = MutableLiveData<Boolean>().apply { initValue(false) }

    override val error = MutableLiveData<RendererException?>()

    /**
     * Shares the loaded item, analytics listener, player and error LiveData. Its text view is
     * swapped by updatePlayerViews.
     */
    private var securityDebugHelper =
        SecurityDebugTextViewHelper(loadedRenderItem, analyticsListener, player, error)

    val videoDecoderCounters: com.google.android.exoplayer2.decoder.DecoderCounters?
        get() = player.videoDecoderCounters

    val audioDecoderCounters: com.google.android.exoplayer2.decoder.DecoderCounters?
        get() = player.audioDecoderCounters

    /**
     * Maps to a maximum bitrate on the adaptive video stream. Setting null is passed straight
     * through to the track holder.
     */
    var selectedQuality: Int?
        get() = trackHolder.getMaxBitrate()
        set(value) {
            trackHolder.constrainMaxBitrateOfAdaptiveVideoStream(value)
        }

    /**
     * Converts between the player's 0.0–1.0 gain and a 0–100 scale: a gain of 0.5 reads as 50, and
     * setting 30 gives 0.3. Setting null restores full volume (100, so 1.0). Reading truncates, so
     * 0.999 reads as 99.
     */
    override var volume: Int?
        get() = (player.volume * 100).toInt()
        set(value) {
            player.volume = (value ?: 100) / 100f
        }

    init {
        logger.debug(TAG, "Initialize ExoPlayerRenderer on ${Util.DEVICE_DEBUG_INFO}")
        // Applies the initial tunneling mode to the track selector before any item is loaded.
        refreshTunneling()

        // observeForever must be called on the main thread, so all the observers are set up there;
        // if the renderer is built on another thread they are set up after the constructor
        // returns.
        runOnMainThread {
            // Every play state change forces an immediate position and length refresh instead of
            // waiting for the next poll tick.
            playState.observeForever {
                rawPosition.updateNow()
                rawLength.updateNow()
            }

            // Captured by the observer below so each change knows which views to detach: for
            // example a rotation that swaps view sets calls updatePlayerViews(old, new), then
            // remembers new.
            var previousViews: PlayerViews? = null
            playerViewsQueue.currentPlayerViews.observeForever { views ->
                updatePlayerViews(previousViews, views)
                previousViews = views
            }

            // The session connector is bound to this player so media buttons and system controls
            // drive it. The session is not stored, so nothing here releases it.
            val mediaSession = MediaSessionCompat(context, "Play Now Player")
            MediaSessionConnector(mediaSession).setPlayer(player)

            // Re-evaluated whenever the video or audio format changes, though only the video
            // format is used. In conditional mode tunneling is turned on only when a video format
            // exists and passes the predicate; a null format turns it off.
            analyticsListener.videoFormat
                .combineWith(analyticsListener.audioFormat, ::Pair)
                .observeForever { (videoFormat, _) ->
                    val mode = tunnelingMode
                    if (mode is TunnelingMode.TunnelingConditional) {
                        val format = videoFormat?.format
                        setTunnelingEnabled(format != null && mode.tunnelingEnabledCondition(format))
                    }
                }
        }
    }

    /**
     * Width is left unbounded (Int.MAX_VALUE), so only the height limits which video tracks may be
     * selected.
     */
    private fun setMaxHeight(height: Int) {
        logger.debug(TAG, "Setting max height for exoPlayerTrackSelector to: $height")
        trackSelector.updateParameters { setMaxVideoSize(Int.MAX_VALUE, height) }
    }

    /**
     * Steps: publish the requested item, reset state when reset is true, pick a source and DRM
     * scheme, build the media source, then load it on the main thread. callback gets the start
     * position once the player reaches READY or BUFFERING, or a failure if any step before that
     * throws.
     */
    override fun load(item: RenderItem, reset: Boolean, callback: (Result<Duration?>) -> Unit) {
        logger.verbose(TAG, "Load $item")

        loadedRenderItem.postValue(item)

        try {
            if (reset) {
                // Posted when called off the main thread, so the error clear and buffering flag
                // below can be set before this reset runs.
                runOnMainThread {
                    resetRenderer(item)
                    Log.d(TAG, "NPAW Enabled: ${npawHelper.isEnabled()}")
                    npawHelper.setTitle(item.playItem.metadata.title)
                    npawHelper.setContentId(item.playItem.productId.toString())
                    npawHelper.setContentType(item.playItem.videoType.toString())
                    npawHelper.attachPlayer(player)
                }
            }

            // Clear any error left from a previous item
            error.postValue(null)
            buffering.postValue(true)

            // A full reset drops track restrictions left over from the previous item, including a
            // multikey max height, before new ones are applied below.
            if (reset) {
                clearTrackSelectorParameters()
                trackHolder.clearTrackSelection()
            }

            val preferredFormat = format
            val preferredDrm = drmType
            val source = selectSource(item, preferredFormat)
            // Null when the item has no licence URL for the chosen scheme; the DRM session manager
            // then falls back to DRM_UNSUPPORTED.
            val drm = item.drmUrls[preferredDrm]
            // A multikey licence limits video height, for example a maxHeight of 720 caps
            // selection at 720p whatever the display supports.
            val multikey = item.maybeMultikeyDrm
            if (multikey != null) {
                setMaxHeight(multikey.maxHeight)
            }
            val preferredVideoCodec = source.videoCodec

            logger.debug(TAG, "Stream format: $preferredFormat, DRM: $preferredDrm, codec: $preferredVideoCodec")
            logger.verbose(TAG, "Stream URL: ${source.src}")
            logger.verbose(TAG, "DRM URL:    $drm")
            aspectRatio.postValue(source.aspectRatio)

            // Must run before createMediaSource, which reads widevineL3 to decide whether to force
            // the L3 Widevine level.
            val level = item.maybeMultikeyDrm?.securityLevel
            if (level != null) {
                widevineL3 = WidevineSecurityLevel.fromString(level) == WidevineSecurityLevel.L3
            }

            val mediaSource = createMediaSource(source, preferredDrm, drm, preferredFormat)
            val initialPosition = item.playItem.position

            // NPAW stream metadata is only sent for a full load; lightReload and other reset =
            // false reloads keep the values already set.
            if (reset) {
                npawHelper.setHdcpLevel(item.securityInfo?.deviceHDCPLevel.toString())
                npawHelper.setWidevineLevel(item.securityInfo?.chosenMultikeyDrm?.securityLevel.toString())
                npawHelper.setStreamFormat(preferredFormat.toString())
                npawHelper.setDrmType(preferredDrm.toString())
                npawHelper.setCdn(source.src.host)
                npawHelper.setCdnType(source.cdnType.toString())
            }

            // The callback runs from the player listener in loadMediaSource. When no start
            // position was requested it reports the player's position at the moment it became
            // ready or started buffering.
            runOnMainThread {
                loadMediaSource(mediaSource, initialPosition) {
                    callback(Result.success(initialPosition ?: Duration.ofMillis(player.currentPosition)))
                }
                renderItem.value = item
            }
        } catch (e: UnsupportedDrmException) {
            logger.error(TAG, "Unsupported DRM: $drmType", e)
            val drmNotSupportedException = DrmNotSupportedException(drmType.toString(), e)
            runOnMainThread {
                error.postValue(RendererException(id, true, drmNotSupportedException))
                resetRenderer(item = null, keepLoaded = true)
            }
            callback(Result.failure(drmNotSupportedException))
        } catch (e: Exception) {
            logger.error(TAG, "Error loading playlist $item", e)
            runOnMainThread {
                error.postValue(RendererException(id, true, e))
                resetRenderer(item = null, keepLoaded = true)
            }
            callback(Result.failure(e))
        }
    }

    /**
     * play does not call runOnMainThread; it waits once for the current views value and only sets
     * playWhenReady when views exist. wasPlaying is set either way, so registering views later
     * starts playback through updatePlayerViews.
     */
    override fun play() {
        logger.debug(TAG, "Play")
        wasPlaying = true
        playerViewsQueue.currentPlayerViews.observeOnce { views ->
            if (views == null) {
                logger.debug(TAG, "No player views registered, not playing")
            } else {
                player.playWhenReady = true
            }
        }
    }

    override fun pause() {
        logger.debug(TAG, "Pause")
        runOnMainThread {
            player.playWhenReady = false
        }
        // Called straight away on the caller's thread, so the listener can be told about the pause
        // before the posted playWhenReady change has run.
        listener?.onPause()
    }

    override fun stop() {
        logger.debug(TAG, "Stop")
        // Puts tunneling back to the configured mode, dropping any decision made by a conditional
        // mode for the previous format.
        refreshTunneling()
        runOnMainThread {
            player.stop()
            resetRenderer(item = null)
            trackHolder.clearTrackSelection()
            clearLiveData()
        }
    }

    override fun seek(position: Duration) {
        logger.verbose(TAG, "Seek to $position")
        runOnMainThread {
            player.seekTo(position.toMillis())
            // Refreshes position at once so observers see the seek target without waiting for the
            // next 200 ms poll.
            rawPosition.updateNow()
        }
    }

    fun seekToLive() {
        runOnMainThread {
            // Moves to the timeline's default position, which for a live stream is the live edge.
            player.seekToDefaultPosition()
        }
    }

    override fun prepare() {
        runOnMainThread {
            player.prepare()
        }
    }

    override fun reset() {
        runOnMainThread {
            resetRenderer(item = null)
        }
    }

    /**
     * NPAW is released and the analytics listeners are removed before the player release is
     * scheduled; the player itself is released on the main thread.
     */
    override fun release() {
        npawHelper.release()
        renderItem.postValue(null)
        loadedRenderItem.postValue(null)
        player.removeAnalyticsListener(eventLogger)
        player.removeAnalyticsListener(analyticsListener)
        runOnMainThread {
            player.release()
        }
    }

    override fun toString(): String =
        "ExoPlayerRenderer{ $player ${playState.value} ${rawPosition.value}/${length.value} }"

    @MainThread
    private fun clearLiveData() {
        // Assigned with setValue, which LiveData only allows on the main thread; stop calls this
        // from inside runOnMainThread.
        renderingInfo.value = null
        debugInfo.value = null
        droppedFramesEvents.value = null
        videoHeight.value = null
    }

    // -------------------------------------- Additional public API --------------------------------------

    @Serializable
    data class DebugOptions(
        val isOperationModeAsynchronous: Boolean = false
    ) {
        /**
         * Empty companion object, kept so companion-level members can be declared for DebugOptions
         * elsewhere.
         */
        companion object
    }

    sealed class TunnelingMode {
        object TunnelingDisabled : TunnelingMode() {
            override fun toString(): String = "Disabled"
        }

        object TunnelingEnabled : TunnelingMode() {
            override fun toString(): String = "Enabled"
        }

        @Suppress("unused")
        class TunnelingConditional(val tunnelingEnabledCondition: (Format) -> Boolean) : TunnelingMode() {
            override fun toString(): String = "Conditional"
        }
    }

    data class PlayerViews(
        val surfaceView: SurfaceView,
        val textOutput: SubtitleView,
        val debugTextView: TextView?,
        val securityTextView: TextView?
    )

    /**
     * Registration is handed to the queue; the effect on the player happens when the queue's
     * current views change and updatePlayerViews runs.
     */
    fun registerPlayerViews(playerViews: PlayerViews) {
        logger.verbose(TAG, "Register player views: $playerViews")
        playerViewsQueue.registerPlayerViews(playerViews)
    }

    fun unregisterPlayerViews(playerViews: PlayerViews) {
        logger.verbose(TAG, "Unregister player views: $playerViews")
        playerViewsQueue.unregisterPlayerViews(playerViews)
    }

    fun getDisplayHeight(context: Context): Int = Util.getCurrentDisplayModeSize(context).y

    // -------------------------------------- Private functions --------------------------------------

    private fun setTunnelingEnabled(enabled: Boolean) {
        logger.debug(TAG, "Set tunneling enabled: $enabled")
        trackSelector.updateParameters { setTunnelingEnabled(enabled) }
    }

    private fun refreshTunneling() {
        setTunnelingEnabled(tunnelingMode == TunnelingMode.TunnelingEnabled)
    }

    /**
     * Called with the old and new view sets. With no new views it records whether playback was
     * running and pauses. It then moves the video surface and subtitle output to the new views,
     * restarts the debug text helper and points the security helper at the new text view. Any
     * failure is reported as a reloadable error and stops playback.
     */
    internal fun updatePlayerViews(previous: PlayerViews?, current: PlayerViews?) {
        logger.verbose(TAG, "Update player views: $current ; previous: $previous")
        if (current == null) {
            wasPlaying = playState.value == PlaybackProgress.PlayState.PLAYING
            pause()
        }
        try {
            // The old surface is cleared before the new one is set, so the player never renders
            // into a view that is going away.
            player.clearVideoSurfaceView(previous?.surfaceView)
            player.setVideoSurfaceView(current?.surfaceView)
            if (previous != null) {
                player.removeListener(SubtitleOutput(previous.textOutput))
            }
            if (current != null) {
                player.addListener(SubtitleOutput(current.textOutput))
            }
            debugTextViewHelper?.stop()
            val debugTextView = current?.debugTextView
            val helper = if (debugTextView != null) DebugTextViewHelper(player, debugTextView) else null
            debugTextViewHelper = helper
            helper?.start()
            securityDebugHelper.textView = current?.securityTextView
            securityDebugHelper.refreshDebugText()
            // Restarts playback after a views change, for example when a view set is replaced
            // while playing.
            if (wasPlaying) {
                play()
            }
        } catch (e: Exception) {
            logger.error(TAG, "Error updating player views", e)
            error.postValue(RendererException(id, true, e))
            stop()
        }
    }

    @MainThread
    private fun resetRenderer(item: RenderItem? = null, keepLoaded: Boolean = false) {
        renderItem.value = item
        if (!keepLoaded) {
            loadedRenderItem.value = item
        }
        position.value = null
        length.value = null
        aspectRatio.value = null
        npawHelper.reset()
    }

    @MainThread
    internal fun loadMediaSource(mediaSource: MediaSource, position: Duration?, onReady: () -> Unit) {
        logger.verbose(TAG, "Load media: $mediaSource at position $position")

        // With a position the player starts there. Without one, the position is reset so the
        // stream starts at its default position, which for live is the live edge.
        if (position != null) {
            player.setMediaSource(mediaSource, position.toMillis())
        } else {
            player.setMediaSource(mediaSource, true)
        }
        player.prepare()
        player.playWhenReady = false

        // Notify once the player is ready or buffering
        val stateListener = object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                // BUFFERING counts as ready, so the load callback can fire before any frame is
                // shown.
                if (setOf(Player.STATE_READY, Player.STATE_BUFFERING).contains(state)) {
                    player.removeListener(this)
                    onReady()
                }
            }

            // On a player error the listener is dropped without calling onReady, so the load
            // callback is not called for that load. The reload guard is still cleared so a later
            // track change can reload again.
            override fun onPlayerError(error: PlaybackException) {
                player.removeListener(this)
                lightReloading = false
            }
        }

        player.addListener(stateListener)
    }

    /**
     * Throws NoSourcesException when the item has no sources at all, or, with the format passed,
     * when none exist for the preferred format.
     */
    private fun selectSource(item: RenderItem, preferredFormat: Video.Format): Source {
        val sources = item.sources.takeIf { it.isNotEmpty() } ?: throw NoSourcesException()
        val formatSources = sources[preferredFormat]?.takeIf { it.isNotEmpty() } ?: throw NoSourcesException(
            preferredFormat
        )

        // HEVC is preferred
        return formatSources.find { it.videoCodec == Video.Codec.HEVC } ?: formatSources.first()
    }

    private fun clearTrackSelectorParameters() {
        logger.debug(TAG, "Clearing parameters for exoPlayerTrackSelector")
        // Resets every track selection parameter, including max video size and any tunneling
        // setting; load only calls this on a full reset.
        trackSelector.setParameters(TrackSelectionParameters.DEFAULT_WITHOUT_CONTEXT)
    }

    private fun createMediaSource(
        source: Source,
        preferredDrm: Drm.Type,
        drmUrl: HttpUrl?,
        format: Video.Format
    ): MediaSource {
        // The source URL is turned into a MediaItem, and the DRM session manager for the chosen
        // scheme is built for each load, using the current widevineL3 flag.
        val mediaItem = MediaItem.fromUri(Uri.parse(source.src.toString()))
        return buildMediaSource(
            format,
            createDrmSessionManager(preferredDrm, drmUrl?.toString(), httpDataSourceFactory, widevineL3),
            source,
            mediaItem
        )
    }

    private fun buildMediaSource(
        format: Video.Format,
        drmSessionManager: DrmSessionManager,
        source: Source,
        mediaItem: MediaItem
    ): MediaSource =
        when (format) {
            Video.Format.DASH -> createDashMediaSource(drmSessionManager, source, mediaItem)
            Video.Format.SS -> createSsMediaSource(drmSessionManager, mediaItem)
            Video.Format.HLS -> createHlsMediaSource(drmSessionManager, mediaItem)
            // Throws instead of building a source for MP4 and UNKNOWN. load catches this and
            // reports it as a renderer error.
            Video.Format.MP4 -> throw IllegalArgumentException("MP4 Stream are currently not supported!")
            Video.Format.UNKNOWN -> throw IllegalArgumentException("Unknown stream format")
        }

    private fun createDashMediaSource(
        drmSessionManager: DrmSessionManager,
        source: Source,
        mediaItem: MediaItem,
    ): DashMediaSource {
        val factory = DashMediaSource.Factory(httpDataSourceFactory)
            .setDrmSessionManagerProvider { drmSessionManager }

        // For ATDS sources a 30 s target live offset is used when the manifest does not give one.
        if (source.cdnType == Source.CDN_TYPE_ATDS) {
            factory.setFallbackTargetLiveOffsetMs(30_000L)
        }

        val dashMediaSource = factory.createMediaSource(mediaItem)

        if (source.cdnType == Source.CDN_TYPE_ATDS) {
            val uri = Uri.parse(source.src.toString())
            // After each completed load on this source the manifest URI is set back to the source
            // URL, so the next manifest refresh is fetched from that URL again.
            dashMediaSource.addEventListener(mainHandler, object : MediaSourceEventListener {
                override fun onLoadCompleted(
                    windowIndex: Int,
                    mediaPeriodId: MediaSource.MediaPeriodId?,
                    loadEventInfo: LoadEventInfo,
                    mediaLoadData: MediaLoadData
                ) {
                    dashMediaSource.replaceManifestUri(uri)
                }
            })
        }
        return dashMediaSource
    }

    private fun createSsMediaSource(
        drmSessionManager: DrmSessionManager,
        mediaItem: MediaItem
    ): SsMediaSource =
        SsMediaSource.Factory(httpDataSourceFactory)
            .setDrmSessionManagerProvider { drmSessionManager }
            .createMediaSource(mediaItem)

    private fun createHlsMediaSource(
        drmSessionManager: DrmSessionManager,
        mediaItem: MediaItem
    ): HlsMediaSource =
        HlsMediaSource.Factory(httpDataSourceFactory)
            .setDrmSessionManagerProvider { drmSessionManager }
            .createMediaSource(mediaItem)

    /**
     * FairPlay has no scheme name here and throws. isDrmSupported catches that and returns null,
     * so FairPlay is never accepted as drmType.
     */
    private fun drmSchemeName(type: Drm.Type): String =
        when (type) {
            Drm.Type.WIDEVINE -> "widevine"
            Drm.Type.PLAYREADY -> "playready"
            Drm.Type.FAIRPLAY -> throw IllegalArgumentException("FairPlay not supported")
        }

    private fun drmUuid(type: Drm.Type) = Util.getDrmUuid(drmSchemeName(type))

    /**
     * The DRM session manager that fetches the licences for [type] from [licenseUrl] (a POST made
     * through [dataSourceFactory]). With [forceWidevineL3] the Widevine session is opened at
     * security level L3, as the chosen multikey licence requires. Without a licence URL the
     * stream is played as clear content.
     */
    private fun createDrmSessionManager(
        type: Drm.Type,
        licenseUrl: String?,
        dataSourceFactory: HttpDataSource.Factory,
        forceWidevineL3: Boolean,
    ): DrmSessionManager {
        if (licenseUrl == null) return DrmSessionManager.DRM_UNSUPPORTED
        val uuid = drmUuid(type)
            ?: throw UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME)
        // The L3 override only applies to Widevine. Each DRM instance the provider creates gets
        // the framework's securityLevel property set to L3 before use.
        val mediaDrmProvider = if (forceWidevineL3 && type == Drm.Type.WIDEVINE) {
            ExoMediaDrm.Provider { drmUuid ->
                FrameworkMediaDrm.newInstance(drmUuid).apply { setPropertyString("securityLevel", "L3") }
            }
        } else {
            FrameworkMediaDrm.DEFAULT_PROVIDER
        }
        // The licence callback sends key requests to licenseUrl through the same HTTP data source
        // factory used for media.
        return DefaultDrmSessionManager.Builder()
            .setUuidAndExoMediaDrmProvider(uuid, mediaDrmProvider)
            .build(HttpMediaDrmCallback(licenseUrl, dataSourceFactory))
    }

    /**
     * Three outcomes: true or false from the platform's crypto scheme check, or null when no UUID
     * is known for the scheme or the check throws.
     */
    private fun isDrmSupported(type: Drm.Type): Boolean? {
        return try {
            val uuid = drmUuid(type)
            if (uuid != null) {
                MediaDrm.isCryptoSchemeSupported(uuid)
            } else {
                null
            }
        } catch (t: Throwable) {
            logger.error(TAG, "Error while checking for $type support")
            null
        }
    }

    /**
     * Tries Widevine first, then PlayReady, and takes the first the device reports as supported.
     * If neither is, Widevine is still returned so drmType always has a value.
     */
    private fun selectDrmType(): Drm.Type {
        val compatibleType =
            listOf(Drm.Type.WIDEVINE, Drm.Type.PLAYREADY).find { isDrmSupported(it) == true }

        if (compatibleType != null) {
            logger.info(TAG, "Using $compatibleType DRM")
        } else {
            logger.error(
                TAG,
                "No DRM types supported - expect problems with playback; falling back to WIDEVINE"
            )
        }

        // WIDEVINE is the default type
        return compatibleType ?: Drm.Type.WIDEVINE
    }

    /**
     * Runs inline on the main looper; otherwise posts to the main handler, so the work runs later
     * and callers continue without waiting for it.
     */
    private fun runOnMainThread(function: () -> Unit) {
        if (Looper.myLooper() == mainLooper) {
            function()
        } else {
            mainHandler.post { function() }
        }
    }

    /**
     * Reloads the current item at its current position without a reset, keeping track selection
     * and NPAW state. Playback resumes only if the player was playing when the reload began. A
     * failure stops playback and reports a reloadable error. Does nothing when no item is loaded.
     */
    private fun lightReload() {
        val renderItem = renderItem.value ?: return
        lightReloading = true
        val newRenderItem = renderItem.copy(
            playItem = renderItem.playItem.copy(
                position = position.value
            )
        )
        // A local copy taken before load, because load prepares the player paused.
        val wasPlaying = player.isPlaying
        load(newRenderItem, false) { result ->
            if (result.isSuccess) {
                logger.verbose(TAG, "Reload success: $result")
                if (wasPlaying) {
                    play()
                }
            } else {
                logger.verbose(TAG, "Reload failure: $result")
                stop()
                error.postValue(RendererException(id, true, result.exceptionOrNull()))
            }

            lightReloading = false
        }
    }

    /**
     * Turns ExoPlayer callbacks into the renderer's LiveData and decides how playback errors are
     * reported or retried.
     */
    inner class EventListener : Player.Listener {
        @Deprecated("Deprecated in Java")
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            logger.verbose(TAG, "Player state: ${stateName(playbackState)}")
            updateState(playbackState, playWhenReady)
        }

        /**
         * Maps player state to PlayState: IDLE, COMPLETED, and READY as PLAYING or PAUSED
         * depending on playWhenReady. BUFFERING posts null so observers can tell it apart, and
         * buffering is posted separately.
         */
        fun updateState(
            state: Int = player.playbackState,
            playWhenReady: Boolean = player.playWhenReady
        ) {
            playState.postValue(
                when (state) {
                    Player.STATE_IDLE -> PlaybackProgress.PlayState.IDLE
                    Player.STATE_BUFFERING -> null
                    Player.STATE_ENDED -> PlaybackProgress.PlayState.COMPLETED
                    Player.STATE_READY ->
                        if (playWhenReady) PlaybackProgress.PlayState.PLAYING
                        else PlaybackProgress.PlayState.PAUSED
                    else -> null
                }
            )
            buffering.postValue(state == Player.STATE_BUFFERING)
        }

        override fun onIsLoadingChanged(isLoading: Boolean) {
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            logger.verbose(TAG, "Is playing: $isPlaying")

            // Written on every change. PLAYING is also posted as soon as playback runs, in case
            // the state callback came earlier.
            this@ExoPlayerRenderer.isPlaying.postValue(isPlaying)
            if (isPlaying) {
                playState.postValue(PlaybackProgress.PlayState.PLAYING)
            }
        }

        fun ExoPlaybackException.errorTypeName(): String {
            // Short label for the log line. Types not listed here are shown as UNKNOWN.
            return when (type) {
                ExoPlaybackException.TYPE_SOURCE -> "SOURCE"
                ExoPlaybackException.TYPE_RENDERER -> "RENDERER"
                ExoPlaybackException.TYPE_UNEXPECTED -> "UNEXPECTED"
                ExoPlaybackException.TYPE_REMOTE -> "REMOTE"
                else -> "UNKNOWN"
            }
        }

        /**
         * Errors are handled in order: a source error caused by falling behind the live window
         * reloads at the current position; a renderer error with a MediaCodec crypto cause is
         * reported as a DRM error; anything else is reported as a RendererException whose reload
         * flag is true only if the player is IDLE.
         */
        override fun onPlayerError(error: PlaybackException) {
            val e = error as? ExoPlaybackException
            val playerState = player.playbackState
            logger.error(
                TAG,
                "Exo playback error type ${e?.errorTypeName()}; state: ${stateName(playerState)}",
                error
            )

            if (e != null && e.type == ExoPlaybackException.TYPE_SOURCE) {
                // Searches the whole cause chain, since the behind-live-window exception is
                // usually wrapped inside the playback error.
                val isBehindLiveWindow = error.causeChain.any { it is BehindLiveWindowException }
                if (isBehindLiveWindow) {
                    logger.verbose(TAG, "Behind live window, trying to reload")
                    // With no current item there is nothing to reload, and the error is dropped
                    // without being reported.
                    val item = renderItem.value ?: return
                    load(
                        item.copy(
                            playItem = item.playItem.copy(
                                position = position.value
                            )
                        )
                    ) { result ->
                        if (result.isFailure) {
                            this@ExoPlayerRenderer.error.postValue(RendererException(id, true, error))
                        }
                    }
                    return
                }
            }

            // The player only allows a reload from IDLE, so that state is what decides whether the
            // error is marked as reloadable.
            val isReloadPossible = playerState == Player.STATE_IDLE

            if (e != null && e.type == ExoPlaybackException.TYPE_RENDERER) {
                val containsCryptoException = error.causeChain.any { it is MediaCodec.CryptoException }
                if (containsCryptoException) {
                    logger.verbose(TAG, "HDCP Exception. Try lower level.")
                    val item = renderItem.value ?: return
                    var tryAnotherHdcp = false
                    // The first crypto failure for a product adds its id to the shared known set
                    // and marks that another HDCP level should be tried. The exception is then
                    // reloadable only if the player is IDLE. On later failures for the same id the
                    // flag is false, so the exception is always marked reloadable.
                    if (item.playItem.productId !in DrmCapabilities.knownIds) {
                        DrmCapabilities.knownIds.add(item.playItem.productId)
                        tryAnotherHdcp = true
                    }

                    val exception =
                        DRMRendererException(
                            HashMap(item.drmUrls),
                            item.maybeMultikeyDrm?.hdcp,
                            id,
                            isReloadPossible || tryAnotherHdcp.not(),
                            error
                        )
                    this@ExoPlayerRenderer.error.postValue(exception)
                    return
                }
            }
            this@ExoPlayerRenderer.error.postValue(
                RendererException(id, isReloadPossible, error)
            )
        }
    }

    /**
     * Position is polled every 200 ms while length is polled once a second, so seeks and progress
     * update faster than duration.
     */
    companion object {
        const val TAG = "nova.ExoPlayerRenderer"
        const val RAW_POSITION_REFRESH_INTERVAL_MS: Long = 200L
        const val RENDERER_ID = "ExoPlayerRenderer"
    }
}
