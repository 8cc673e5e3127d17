/*
 * Wraps one media3 ExoPlayer as a Renderer and exports its state as LiveData. The player is built
 * in an init block with the npaw helper's media source factory, the shared DefaultTrackSelector
 * and the given bandwidth meter. prepare() then resets the exported state, picks a DASH source
 * (HEVC first) and builds a DRM session manager from the item's license URL for the DRM type
 * chosen at construction. It also reports content metadata to NPAW and passes the media source to
 * a LoadTask through ActivityRestarter.runOnMainThread. Position, length and buffered position
 * come from repeating timers on mainHandler, and errors flow through errorStateData. Property
 * initializers and init blocks run in declaration order, so a field read by a later initializer
 * must stay above it.
 */
package unnamed

import androidx.media3.exoplayer.drm.ExoMediaDrm
import androidx.media3.exoplayer.drm.FrameworkMediaDrm
import androidx.media3.exoplayer.drm.HttpMediaDrmCallback
import android.content.Context
import android.media.MediaDrm
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.media3.exoplayer.drm.UnsupportedDrmException
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.smoothstreaming.SsMediaSource
import callbacks.ResultCallback
import androidx.media3.common.MediaItem
import com.belmenix.playnow.TagLog
import com.google.common.base.Ascii
import com.belmenix.playnow.api.v2.common.dto.Video
import com.belmenix.playnow.api.v2.player.WidevineSecurityLevel
import com.belmenix.playnow.api.v2.player.dto.Drm
import com.belmenix.playnow.api.v2.player.dto.Source
import com.belmenix.playnow.player.PlayerStateHelper
import com.belmenix.playnow.player.entity.remoteconfig.DashCorrections
import com.belmenix.playnow.player.exception.DrmNotSupportedException
import com.belmenix.playnow.player.exception.NoSourcesException
import com.belmenix.playnow.player.renderer.PlaybackProgress
import com.belmenix.playnow.player.renderer.RenderItem
import com.belmenix.playnow.player.renderer.RendererException
import com.belmenix.playnow.player.renderer.exoplayer.ExoPlayerTrackSelector
import com.belmenix.playnow.player.renderer.npaw.NpawCustomMetric
import com.belmenix.playnow.player.session.PlaybackSession
import com.npaw.analytics.video.VideoOptions
import app.player2.FrameworkMediaDrmProvider as L3MediaDrmProvider
import player.tracking.PlaybackTracker
import app.player2.PlayerCodecListener
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import com.belmenix.common.lifecycle.PreemptiveDelayedLiveData
import app.livedata.RendererErrorObserver
import com.belmenix.common.lifecycle.HandlerTimerLiveData as RepeatingTimer
import app.livedata.setValueOnMainThread
import app.account.ApiCallAdapter
import app.analytics.media3.NpawHelper
import app.analytics.media3.NpawTrackData
import androidx.media3.exoplayer.drm.DrmSessionManager
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.C
import androidx.media3.exoplayer.drm.DefaultDrmSessionManager
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import org.threeten.bp.Duration
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy
import app.callbacks2.PlaybackInfoPresenter
import app.datasource.StaticDataSource as PresenterCallback
import app.callbacks2.Renderer
import app.callbacks2.TrackRenderer
import bandwidth.CustomLoadErrorHandlingPolicy
import threading.ActivityRestarter
import util.Callbacks
import androidx.lifecycle.LiveData
import androidx.media3.exoplayer.upstream.BandwidthMeter
import com.belmenix.playnow.player.renderer.exoplayer.ExoPlayerRenderer.DebugOptions
import com.belmenix.playnow.player.renderer.exoplayer.ExoPlayerRenderer.TunnelingMode

/**
 * okHttpClient backs every media and license request, options.useCustomRetryPolicy decides whether
 * loadErrorPolicy replaces the media3 default, and options.userPreferredDefaults is shared with
 * the track selector listener and updated by prepare().
 */
class ExoPlayerRenderer(
    context         	: Context,
    okHttpClient        : OkHttpClient,
    val logger          : TagLog,
    debugOptions        : DebugOptions,
    val npawHelper      : NpawHelper,
    meter               : BandwidthMeter,
    val options 	    : RendererOptions
) : Renderer {

    companion object {
        /**
         * Clears the exported playback state and optionally installs a new item. All writes use
         * postValue, so they land later on the main thread, and if several posts to one LiveData
         * arrive before dispatch, only the last value is delivered.
         */
        fun resetState(
            thisRef         : ExoPlayerRenderer,
            renderItem      : RenderItem?,
            trackData       : NpawTrackData? = null,
            retainTrackInfo : Boolean = false,
            resetIfEmpty    : Boolean = false,
            tag             : String,
        ) {
            // Runs when forced, when an item is already loading, or when a new item is given.
            // Example: resetIfEmpty=false, loadingItem.value=null and renderItem=null skips the
            // whole block, so an idle renderer does not end an NPAW view it never started.
            if (resetIfEmpty || thisRef.loadingItem.value != null || renderItem != null) {
                thisRef.npawHelper.endWatchingOldVideo(tag)
                thisRef.loadingItem.postValue(renderItem)
                thisRef.currentItemData.postValue(trackData)

                // Error paths pass retainTrackInfo=true, so requestedItem keeps the item that
                // failed while loadingItem becomes null.
                if(!retainTrackInfo) {
                    thisRef.requestedItem.postValue(renderItem)
                }
                // Position and length go to null here, but the timers feeding them post a fresh
                // sample on their next tick.
                thisRef.position.postValue(null)
                thisRef.lengthData.postValue(null)
                thisRef.aspectRatioData.postValue(null)
            }
        }

        /**
         * TAG is also the renderer id returned by getId(), while LOG_TAG prefixes logger output.
         */
        private const val TAG = "ExoPlayerRenderer"
        private const val LOG_TAG = "n7.ExoPlayerRenderer"
        private const val TAG_NPAW = "$LOG_TAG.npw"

        /**
         * Throws NoSourcesException() when the item has no sources at all, and
         * NoSourcesException(format) when only the requested format is missing or empty.
         */
        fun selectSource(renderItem: RenderItem, format: Video.Format): Source {
            val sources = renderItem.sources

            if(sources.isEmpty()) {
                throw NoSourcesException()
            }

            // Example: sources[DASH] = [AVC, HEVC] returns the HEVC entry, while [AVC, VP9]
            // returns the AVC entry because it is first.
            val formatSources = sources[format]
            when {
                formatSources.isNullOrEmpty() -> {
                    throw NoSourcesException(format)
                }
                else -> Unit
            }

            // Prefer HEVC
            return formatSources.firstOrNull { it.videoCodec == Video.Codec.HEVC } ?: formatSources.first()
        }
    }

    var dashCorrections: DashCorrections? = null
    var playRequested = false
    var mediaSession: androidx.media3.session.MediaSession? = null
    /**
     * Set in prepare() only when the item carries a security level, so an item without one keeps
     * the previous item's value. createMediaSource reads it to choose the L3 DRM provider.
     */
    var usesL3Security = false

    /** The codecs of the video track last seen (TracksChangedListener compares HEVC profiles). */
    var videoCodecs: String? = null

    /**
     * One OkHttp-backed factory serves DASH, SS and HLS loading and also the DRM license callback.
     */
    val httpDataSourceFactory   : androidx.media3.datasource.HttpDataSource.Factory = androidx.media3.datasource.okhttp.OkHttpDataSource.Factory(okHttpClient)
    val config   : PlayerStateHelper? = null
    /**
     * Shared by the player, exoEventListener, init, stop(), prepare() and setMaxHeight(). Each
     * parameter change goes through buildUponParameters, which keeps the settings not touched.
     */
    val trackSelector = androidx.media3.exoplayer.trackselection.DefaultTrackSelector(context)

    init {
        // c2.f_2.b = options.dataSourceSetting: a static of a patched media3 build that the served media3 lacks
        // x0.H_2.w1 = A0.g(10, this): the same (an audio-package static hook of that build)
    }

    val tunnelingMode : TunnelingMode = TunnelingMode.TunnelingDisabled
    val mainHandler : Handler = Handler(Looper.getMainLooper())
    /**
     * Only used when options.useCustomRetryPolicy is true, both for media loading and for DRM
     * license loading.
     */
    val loadErrorPolicy  		= CustomLoadErrorHandlingPolicy()
    /**
     * Registered both as a player listener and as an analytics listener. It supplies the video,
     * subtitle and audio TrackRenderers and the aspect ratio feed.
     */
    internal val exoEventListener 		= ExoPlayerTrackSelector(trackSelector, context, options.userPreferredDefaults)

    val debugInfo = MutableLiveData<Any?>()
    val droppedFramesData = MutableLiveData<Any?>()
    val videoBitrateData = MutableLiveData<Any?>()
    val renderingInfo = MutableLiveData<Any?>()

    val playerAnalyticsListener = PlayerCodecListener()
    val mediaSourceEventListener = MediaSourceLogger(this)
    val sessionListener = AnalyticsListener(this)

    val exoPlayer 				: ExoPlayer

    /**
     * Must run before exoPlayerCallback, playbackController, playerWrapper and bufferedPosition
     * are initialized, because they all read exoPlayer.
     */
    init {
        val playerBuilder = ExoPlayer.Builder(context, androidx.media3.exoplayer.DefaultRenderersFactory(context))
        val mediaSourceFactory = npawHelper.mediaSourceFactory
        // The npaw factory is configured before being handed to the builder, so the player's own
        // sources use the custom retry policy too.
        if (options.useCustomRetryPolicy) {
            mediaSourceFactory.setLoadErrorHandlingPolicy(loadErrorPolicy)
        }
        // The builder's setters check that build() has not run yet, so new builder settings must
        // stay above the build() line.
        playerBuilder.setMediaSourceFactory(mediaSourceFactory)
        playerBuilder.setTrackSelector(trackSelector)
        playerBuilder.setBandwidthMeter(meter)
        val player = playerBuilder.build()
        val playerListener = PlayerEventListener(this)
        val listeners = player
        listeners.addListener(playerListener)
        listeners.addListener(exoEventListener)
        player.addAnalyticsListener(exoEventListener)
        player.addAnalyticsListener(sessionListener)
        // A weak reference lets the codec listener reach the player without keeping it alive.
        playerAnalyticsListener.playerRef = WeakReference(player)
        player.addAnalyticsListener(playerAnalyticsListener)
        Log.d(TAG_NPAW, "exoPlayer creation -> npawHelper.firstPlayerInit(it)")
        // Hands the freshly built player to NPAW before exoPlayer is assigned.
        npawHelper.startFirstPlayer(player)
        exoPlayer = player
    }

    val initialized			 	= true
    val exoPlayerCallback    	= RendererTrackSelector(this, exoPlayer)
    val viewsQueue = PlayerViewsQueue(logger)
    override fun getId()             = TAG

    val loadingItem  	= MediatorLiveData<RenderItem?>()
    /**
     * getCurrentItem exposes loadingItem, which resetState sets to the prepared item or null.
     */
    override fun getCurrentItem() = loadingItem
    val currentItemData  = MediatorLiveData<NpawTrackData?>()
    /**
     * Set at the start of every prepare(), before any error can occur, so it names the last item
     * asked for even when loading fails.
     */
    val requestedItem		= MediatorLiveData<RenderItem?>()

    override fun getVideoRenderer(): TrackRenderer = exoEventListener.videoRenderer
    override fun getSubtitleRenderer(): TrackRenderer = exoEventListener.subtitleRenderer
    override fun getAudioRenderer(): TrackRenderer = exoEventListener.audioRenderer

    /**
     * Fed from two places: exoEventListener's aspect ratio feed and prepare(), which posts the
     * chosen source's aspect ratio directly. resetState clears it.
     */
    val aspectRatioData      = MediatorLiveData<Any?>().also { liveData ->
        liveData.addSource(exoEventListener.aspectRatio) { liveData.postValue(it) }
    }
    /**
     * Fixed to DASH, so prepare() always selects DASH sources and builds a DASH media source.
     */
    val streamFormat	= Video.Format.DASH
    /**
     * Checks Widevine first, then PlayReady, and takes the first scheme MediaDrm reports as
     * supported. Any exception counts as unsupported. Example: a device with only PlayReady gets
     * PLAYREADY, and a device with neither still gets WIDEVINE after the warning.
     */
    val drmType         : Drm.Type = let {
        val drm = listOf(Drm.Type.WIDEVINE, Drm.Type.PLAYREADY)
            .firstOrNull { drm ->
                try {
                    val uuid = when (drm) {
                        Drm.Type.WIDEVINE -> C.WIDEVINE_UUID
                        Drm.Type.PLAYREADY -> C.PLAYREADY_UUID
                        // The list contains no FAIRPLAY entry, but the when must be exhaustive
                        // over Drm.Type.
                        Drm.Type.FAIRPLAY -> throw IllegalArgumentException("FairPlay not supported")
                    }
                    MediaDrm.isCryptoSchemeSupported(uuid)
                } catch (t: Throwable) {
                    logger.warn(LOG_TAG, "Error while checking for $drm support", null)
                    false
                }
            }
        when {
            drm != null -> {
                logger.info(LOG_TAG, "Using $drm DRM", null)
                drm
            }
            else -> {
                logger.warn(LOG_TAG, "No DRM types supported - expect problems with playback; falling back to WIDEVINE", null)
                Drm.Type.WIDEVINE
            }
        }
    }

    //region refresh timers

    // Timer sampling the playback position
    val positionTimer = RepeatingTimer(Duration.ofMillis(200L), mainHandler, ExoPlayerPause(this, 3))

    /**
     * Relays every positionTimer sample, which resetState can temporarily overwrite with null.
     */
    val positionLive      = MediatorLiveData<Duration?>().also { liveData ->
        liveData.addSource(positionTimer) { liveData.postValue(it) }
    }

    // Timer sampling the content duration
    val lengthTimer = RepeatingTimer(Duration.ofSeconds(1L), mainHandler, ExoPlayerPause(this, 4))

    /**
     * Relays lengthTimer samples once per second for getLength().
     */
    val lengthData = MediatorLiveData<Duration?>().also { liveData ->
        liveData.addSource(lengthTimer) { liveData.postValue(it) }
    }

    // Mutable live data used for exporting state
    val playStateLiveData = MutableLiveData<PlaybackProgress.PlayState>().also {
        // Starts at IDLE so observers always see a non-null state.
        it.setValueOnMainThread(PlaybackProgress.PlayState.IDLE)
    }

    // Mutable live data used for exporting playing state
    val isPlayingData = MutableLiveData<Boolean>().also {
        it.setValueOnMainThread(false)
    }

    // isPlayingData delayed by 100 ms
    val delayedPlayingData : PreemptiveDelayedLiveData<Boolean> = run {
        val duration = Duration.ofMillis(100L)
        val service: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor(PreemptiveDelayedLiveData.defaultThreadFactory)
        PreemptiveDelayedLiveData(isPlayingData, duration.toMillis(), TimeUnit.MILLISECONDS, service)
    }
    //endregion

    //region error listeners

    val trackSelectorHelper = RendererErrorThrottle(this)
    /**
     * Observes errors collected by trackSelectorHelper. errorState is the same object under a
     * second name, and prepare() posts into it directly.
     */
    val errorStateData = RendererErrorObserver(trackSelectorHelper)
    val errorState = errorStateData

    //endregion

    val playbackController = PlaybackInfoPresenter(
        requestedItem, playerAnalyticsListener, exoPlayer, videoRenderer, subtitleRenderer, PresenterCallback(1),
        config?.extEpgLiveData ?: MutableLiveData(null)
    )

    init {
        logger.debug(LOG_TAG, "Initialize ExoPlayerRenderer on ${androidx.media3.common.util.Util.DEVICE_DEBUG_INFO}", null)

        // tunnelingMode is the fixed value TunnelingDisabled, so this always applies false.
        val usingTunneling = (tunnelingMode == TunnelingMode.TunnelingEnabled)

        logger.debug(LOG_TAG, "Set tunneling enabled: $usingTunneling", null)
        val parametersBuilder = trackSelector.buildUponParameters()
        parametersBuilder.setTunnelingEnabled(usingTunneling)
        trackSelector.setParameters(parametersBuilder)

        ActivityRestarter.runOnMainThread(RendererTask(this, context, 0))
        // Logs each non-null renderer error. The observer is registered forever and is not removed
        // anywhere in this class.
        errorState.observeForever { logErrorOnDebugOverlay(it as RendererException?) }
    }

    /**
     * Delegates every call to exoPlayer.
     */
    val playerWrapper = androidx.media3.common.ForwardingPlayer(exoPlayer)

    /**
     * Reports the delayed copy of isPlayingData, which prepare() sets to true when loading begins.
     */
    override fun getBuffering() = delayedPlayingData

    override fun getError() = errorState

    val aspectRatio get() = aspectRatioData

    val events get() = currentItemData

    override fun getPlayState() = playStateLiveData

    override fun getLength() = lengthData

    override fun getTrackIndex(): Int? { return null }

    override fun getPosition() = positionLive

    /**
     * Samples exoPlayer.bufferedPosition each second on mainHandler. getDuration() returns this
     * buffered position, while content length comes from getLength().
     */
    val bufferedPosition = RepeatingTimer(Duration.ofSeconds(1L), mainHandler) { Duration.ofMillis(exoPlayer.bufferedPosition) }

    override fun getDuration(): LiveData<Duration?> = bufferedPosition

    val volumeData = MutableLiveData<Float?>()

    override fun getVolume() = volumeData

    private fun logErrorOnDebugOverlay(error: RendererException?) {
        if (error != null) {
            logger.debug(LOG_TAG, "Renderer error: $error", error)
        }
    }

    /**
     * Clears the three item feeds, detaches sessionListener and playerAnalyticsListener from the
     * player, and releases any media session, ignoring exceptions from release.
     */
    override fun start() {
        loadingItem.postValue(null)
        currentItemData.postValue(null)
        requestedItem.postValue(null)

        exoPlayer.removeAnalyticsListener(sessionListener)
        exoPlayer.removeAnalyticsListener(playerAnalyticsListener)

        // Copied to a local so the null check smart-casts the mutable property.
        val mediaSession = mediaSession
        if (mediaSession != null) {
            try {
                mediaSession.release()
            } catch (ignore: Exception) { }
        }
    }

    override fun release() {
        // Neither release() nor pause() touches exoPlayer directly; each passes a task to
        // ActivityRestarter.runOnMainThread.
        ActivityRestarter.runOnMainThread(ExoPlayerPause(this, 0))
    }

    override fun pause() {
        logger.debug(LOG_TAG, "Pause", null)
        ActivityRestarter.runOnMainThread(ExoPlayerPause(this, 2))
    }

    override fun play() {
        logger.debug(LOG_TAG, "Play", null)
        // Records the request before waiting, once, for the next currentViews value from
        // viewsQueue.
        playRequested = true

        androidx.work.LiveDataHelpers.observeOnce(viewsQueue.currentViews, RendererCallback(this, 0))
    }

    override fun seekTo(position: Duration) {
        logger.verbose(LOG_TAG, "Seek to $position", null)
        // The position is handed to the task rather than applied here.
        ActivityRestarter.runOnMainThread(RendererTask(this, position, 1))
    }

    override fun stop() {
        logger.debug(LOG_TAG, "Stop", null)

        // Reapplies the fixed tunneling setting before the stop task is queued, because prepare()
        // may have replaced the selector parameters.
        val usingTunneling = (tunnelingMode == TunnelingMode.TunnelingEnabled)

        logger.debug(LOG_TAG, "Set tunneling enabled: $usingTunneling", null)
        val parametersBuilder = trackSelector.buildUponParameters()
        parametersBuilder.setTunnelingEnabled(usingTunneling)
        trackSelector.setParameters(parametersBuilder)

        ActivityRestarter.runOnMainThread(ExoPlayerPause(this, 1))
    }

    /**
     * Builds and queues a load for renderItem. When loadDrmInfo is true, trackData must be
     * non-null, because it is dereferenced with !!. The resulting NullPointerException is caught
     * below and reported as a failed load. On success the callback goes to LoadTask; on failure it
     * receives Result.failure here.
     */
    override fun prepare(renderItem: RenderItem, loadDrmInfo: Boolean, trackData : NpawTrackData?, playbackSession: PlaybackSession?, callback: ((Any?) -> Any?)?) {
        val playlist = renderItem
        logger.verbose(LOG_TAG, "Load $playlist", null)
        requestedItem.postValue(renderItem)

        try {
            //region load exoConfig
            if(loadDrmInfo) {
                // Only runs when the options carry user preferences; the !! makes a null trackData
                // fail the load.
                options.userPreferredDefaults?.let { preferences ->
                    preferences.videoTrackType = trackData!!.videoTrackType
                }
                // Locks on the throttle object, the lock its shared error entries are guarded by.
                synchronized(trackSelectorHelper) {
                    trackSelectorHelper.entries.clear()
                }

                // resetIfEmpty=true forces the reset even when nothing was loading, ending any
                // previous NPAW view.
                resetState(this, playlist, trackData, retainTrackInfo = false, resetIfEmpty = true, tag = "$TAG.load()")

                logger.debug(LOG_TAG, "Clearing parameters for exoPlayerTrackSelector", null)

                // Resetting to defaults also drops any earlier max-size cap and the tunneling
                // flag, which is why setMaxHeight is applied after this step.
                trackSelector.setParameters(TrackSelectionParameters.DEFAULT_WITHOUT_CONTEXT)
                exoEventListener.setVideoTrack(null)
                exoEventListener.setSubtitleTrack(null)
                exoEventListener.setAudioTrack(null)
            }
            // Clears the previous error before the new attempt, so observers do not see a stale
            // failure.
            errorStateData.postValue(null)
            isPlayingData.postValue(true)
            //endregion

            val playbackOption = selectSource(renderItem, streamFormat)
            // A missing URL for the chosen DRM type makes createMediaSource use
            // DrmSessionManager.DRM_UNSUPPORTED.
            val courseUrl = renderItem.drmUrls[drmType]
            // Must precede createMediaSource, which reads usesL3Security to pick the DRM provider.
            renderItem.maybeMultikeyDrm?.securityLevel?.let { securityLevel ->
                usesL3Security = WidevineSecurityLevel.fromString(securityLevel) == WidevineSecurityLevel.L3
            }
            val dataRequest = createMediaSource(renderItem.playItem.productId, playbackOption, drmType, courseUrl, streamFormat, playbackSession)

            // Applied after the parameter reset above, so the item's height cap survives.
            renderItem.maybeMultikeyDrm?.let { multikeyDrm ->
                setMaxHeight(multikeyDrm.maxHeight)
            }

            //region log details to npaw, load stream, and send callback results

            logger.debug(LOG_TAG, "Stream format: $streamFormat, DRM: $drmType, codec: ${playbackOption.videoCodec}", null)
            logger.verbose(LOG_TAG, "Stream URL: ${playbackOption.src}", null)
            logger.verbose(LOG_TAG, "DRM URL:    $courseUrl", null)
            aspectRatioData.postValue(playbackOption.aspectRatio)

            val startPosition = renderItem.playItem.position

            // NPAW metadata is only reported on a full load, which is also the case where
            // trackData was required.
            if(loadDrmInfo) {
                npawHelper.also {
                    it.setStreamingProtocol(streamFormat.toString())
                    it.setContentDrm(drmType.toString())
                    it.setCdn(playbackOption.cdnType.toString(), true)

                    Log.d(LOG_TAG, "NPAW Enabled: ${it.watchingState.value}")
                    Log.d(LOG_TAG, "NPAWTrackData: $trackData")

                    val options = VideoOptions()
                    options.setTitle(trackData!!.title)
                    options.setContentDuration(trackData.duration?.getSeconds()?.toDouble())
                    options.setContentChannel(trackData.channel)
                    options.setContentEpisodeTitle(trackData.episodeTitle)
                    options.setContentGenre(trackData.genre)
                    options.setContentSeason(trackData.season)
                    options.setContentIsLiveNoSeek(trackData.contentIsLiveNoSeek == true)
                    options.setLive(trackData.isLive)
                    options.setContentId(renderItem.playItem.productId.toString())
                    options.setContentType(renderItem.playItem.videoType.toString())
                    options.setWaitForMetadata(true)

                    // With setWaitForMetadata(true), NPAW holds the view until these named fields
                    // are supplied.
                    options.setPendingMetadata(arrayListOf("contentLanguage", "rendition"))

                    options.setProgram(trackData.title)
                    // Only set when a serial number is present.
                    trackData.boxSerialNumber?.let(it::setCustomDimension1)

                    // Copies the helper's metrics so the config request time can be added without
                    // touching the helper's own map.
                    val contentMetrics = it.getMetricsMap().toMutableMap<String, Any>()
                    renderItem.playItem.configLoadTime?.let { requestTime ->
                        contentMetrics[NpawCustomMetric.CONFIG_REQUEST_TIME.key] = requestTime.toInt()
                    }
                    options.setContentMetrics(contentMetrics)

                    Log.d(LOG_TAG, "startWatchingNewVideo init")
                    it.startWatchingNewVideo(exoPlayer, options)
                    Log.d(LOG_TAG, "startWatchingNewVideo end")
                }
            }
            // Loading and the callback are handed to the task run through
            // ActivityRestarter.runOnMainThread.
            ActivityRestarter.runOnMainThread(LoadTask(this, playbackOption, renderItem, dataRequest, startPosition, callback))

            //endregion

        } catch (e: UnsupportedDrmException) {
            // This catch comes before the generic one because UnsupportedDrmException is an
            // Exception too; it wraps the cause in DrmNotSupportedException.
            logger.warn(LOG_TAG, "Unsupported DRM: $drmType", e)
            val drmError = DrmNotSupportedException("DRM type not supported: $drmType", e)

            errorStateData.postValue(RendererException(id, true, drmError))
            // retainTrackInfo=true keeps requestedItem, and resetIfEmpty follows loadDrmInfo, so a
            // partial load only resets when something was loading.
            resetState(this, null, retainTrackInfo = true, resetIfEmpty = loadDrmInfo, tag = "$TAG.load().catch:UnsupportedDrmException")
            Callbacks.deliverResult(Result.failure<Any>(drmError), callback)
        } catch (e: Exception) {
            // Also catches the IllegalArgumentException thrown for unsupported formats, a missing
            // DRM UUID or FairPlay.
            logger.warn(LOG_TAG, "Error loading playlist $playlist", e)
            errorStateData.postValue(RendererException(id, true, e))
            resetState(this, null, retainTrackInfo = true, resetIfEmpty = loadDrmInfo, tag = "$TAG.load().catch:Exception")
            Callbacks.deliverResult(Result.failure<Any>(e), callback)
        }
    }

    /**
     * Builds a MediaItem from the source URL and the product id, then a DRM session manager, then
     * a format-specific media source that shares the HTTP factory and, when enabled, the custom
     * retry policy.
     */
    fun createMediaSource(productId: Long, playbackOption: Source, drm: Drm.Type, courseUrl: HttpUrl?, streamFormat: Video.Format, playbackSession: PlaybackSession?): androidx.media3.exoplayer.source.MediaSource {
        val clippingBuilder = MediaItem.ClippingConfiguration.Builder()
        val liveBuilder = MediaItem.LiveConfiguration.Builder()
        val requestMetadata = MediaItem.RequestMetadata.EMPTY
        val mediaId = productId.toString()
        val uri = Uri.parse(playbackOption.src.toString())
        // The clipping and live configurations come from empty builders, so defaults apply.
        val mediaItem = MediaItem.Builder().setMediaId(mediaId).setUri(uri).setClippingConfiguration(clippingBuilder.build()).setLiveConfiguration(liveBuilder.build()).setRequestMetadata(requestMetadata).build()

        val licenseUrl = courseUrl?.toString()
        val l3 = usesL3Security
        val dataSourceFactory = httpDataSourceFactory
        val loadErrorHandlingPolicy = loadErrorPolicy
        val customPolicy = options.useCustomRetryPolicy

        // Without a license URL the fixed DRM_UNSUPPORTED manager is used and no license scheme is
        // resolved.
        val drmSessionManager: DrmSessionManager = if (licenseUrl == null) {
            DrmSessionManager.DRM_UNSUPPORTED
        } else {
            // No extra key request headers are sent.
            val headers = HashMap<String, String>()
            val defaultDrmProvider = FrameworkMediaDrm.DEFAULT_PROVIDER
            // An empty array means clear tracks get no DRM sessions.
            val clearContentTypes = IntArray(0)
            val defaultPolicy = DefaultLoadErrorHandlingPolicy()
            val scheme = when (drm) {
                Drm.Type.WIDEVINE -> "widevine"
                Drm.Type.PLAYREADY -> "playready"
                Drm.Type.FAIRPLAY -> throw IllegalArgumentException("FairPlay not supported")
            }
            // The scheme name goes through the lookup media3 uses for scheme strings, so
            // "widevine" maps to C.WIDEVINE_UUID and "playready" to C.PLAYREADY_UUID.
            val uuid: UUID? = when (Ascii.toLowerCase(scheme)) {
                "playready" -> C.PLAYREADY_UUID
                "widevine" -> C.WIDEVINE_UUID
                "clearkey" -> C.CLEARKEY_UUID
                else -> try {
                    UUID.fromString(scheme)
                } catch (e: RuntimeException) {
                    null
                }
            }
            // Throws IllegalArgumentException, which prepare() reports as a load failure.
            requireNotNull(uuid) { "Could not get UUID for $drm" }
            // L3 items use L3MediaDrmProvider; all others use FrameworkMediaDrm.DEFAULT_PROVIDER.
            val drmProvider: ExoMediaDrm.Provider = if (l3) L3MediaDrmProvider else defaultDrmProvider
            val errorPolicy: androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy = if (customPolicy) loadErrorHandlingPolicy else defaultPolicy
            // With forceDefaultLicenseUrl false, a license URL carried in the key request is used,
            // and licenseUrl serves only as the fallback.
            val drmCallback = HttpMediaDrmCallback(licenseUrl, false, dataSourceFactory)
            // A single session is used, clear samples may play before keys arrive, and released
            // sessions are kept for 300000 ms (5 minutes) in case they are reused.
            DefaultDrmSessionManager.Builder().setUuidAndExoMediaDrmProvider(uuid, drmProvider).setKeyRequestParameters(headers).setMultiSession(false).setUseDrmSessionsForClearContent(*clearContentTypes).setPlayClearSamplesWithoutKeys(true).setLoadErrorHandlingPolicy(errorPolicy).setSessionKeepaliveMs(300000L).build(drmCallback)
        }

        val handler = mainHandler
        val eventListener = mediaSourceEventListener

        return when(streamFormat) {
            Video.Format.DASH -> {
                val factory = DashMediaSource.Factory(dataSourceFactory)
                if (customPolicy) {
                    factory.setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
                }
                // Every source from this factory gets the same drmSessionManager instance.
                factory.setDrmSessionManagerProvider { drmSessionManager }
                // This value applies only when neither the manifest nor the media item sets a
                // target live offset: 30000 ms places playback 30 s behind the live edge.
                if (playbackOption.cdnType == "ATDS") {
                    factory.setFallbackTargetLiveOffsetMs(30000L)
                }
                val mediaSource = factory.createMediaSource(mediaItem)
                mediaSource.addEventListener(handler, eventListener)
                // The extra listener gets the source and the original URI; it is only added for
                // this CDN type.
                if (playbackOption.cdnType == "ATDS") {
                    val sourceUri = Uri.parse(playbackOption.src.toString())
                    mediaSource.addEventListener(handler, ManifestUriRestorer(mediaSource, sourceUri))
                }
                mediaSource
            }
            Video.Format.SS -> {
                val factory = SsMediaSource.Factory(dataSourceFactory)
                if (customPolicy) {
                    factory.setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
                }
                factory.setDrmSessionManagerProvider { drmSessionManager }
                val mediaSource = factory.createMediaSource(mediaItem)
                mediaSource.addEventListener(handler, eventListener)
                mediaSource
            }
            Video.Format.HLS -> {
                val factory = HlsMediaSource.Factory(dataSourceFactory)
                if (customPolicy) {
                    factory.setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
                }
                factory.setDrmSessionManagerProvider { drmSessionManager }
                val mediaSource = factory.createMediaSource(mediaItem)
                mediaSource.addEventListener(handler, eventListener)
                mediaSource
            }
            // These throw IllegalArgumentException, which the caller's generic catch reports.
            Video.Format.MP4 -> throw IllegalArgumentException("MP4 Stream are currently not supported!")
            Video.Format.UNKNOWN -> throw IllegalArgumentException("VIDEO FORMAT NOT PROVIDED!")
        }
    }

    /**
     * Reads positionTimer directly, so it shows the timer's latest sample.
     */
    override fun toString(): String {
        // playState resolves to getPlayState(), i.e. playStateLiveData.
        val stateValue = playState.value
        val positionValue = positionTimer.value
        val lengthValue = lengthData.value
        return "ExoPlayerRenderer{ $exoPlayer $stateValue $positionValue/$lengthValue }"
    }

    /**
     * Example: maxHeight=720 leaves width unbounded (Int.MAX_VALUE), so 1080p tracks are excluded
     * while 720p tracks remain selectable.
     */
    fun setMaxHeight(maxHeight: Int) {
        logger.debug(LOG_TAG, "Setting max height for exoPlayerTrackSelector to: $maxHeight", null)
        val parametersBuilder = trackSelector.buildUponParameters()
        parametersBuilder.setMaxVideoSize(Int.MAX_VALUE, maxHeight)
        trackSelector.setParameters(parametersBuilder)
    }

}
