package unnamed

import A0.B_2
import A0.I_2
import A0.J_2
import android.content.Context
import android.media.MediaDrm
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.media3.exoplayer.C_2
import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.media3.exoplayer.drm.UnsupportedDrmException
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.smoothstreaming.SsMediaSource
import callbacks.ResultCallback
import com.google.android.gms.internal.measurement.P1
import com.google.common.base.Ascii
import com.google.common.collect.ImmutableList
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
import exo.L3MediaDrmProvider
import player.tracking.PlaybackTracker
import app.player2.PlayerCodecListener
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.HashMap
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import app.livedata.PreemptiveDelayedLiveData
import app.livedata.RendererErrorObserver
import livedata.RepeatingTimer
import app.livedata.setValueOnMainThread
import logging.BookmarksSource
import app.account.ApiCallAdapter
import app.analytics.media3.NpawHelper
import app.analytics.media3.NpawTrackData
import o0.A_2
import o0.d0_2
import o0.j_2
import o0.z_2
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import org.threeten.bp.Duration
import policy.DefaultRetryPolicy
import presenter.PresenterCallback
import app.callbacks2.PlaybackInfoPresenter
import renderer.Renderer
import app.callbacks2.TrackRenderer
import bandwidth.FallbackRetryPolicy
import subtitles.SubtitleSourceHolder
import threading.ActivityRestarter
import util.Callbacks

class ExoPlayerRenderer(
    context         	: Context,
    okHttpClient        : OkHttpClient,
    val logger          : BookmarksSource,
    voucherHelper       : PlaybackSource,
    val npawHelper      : NpawHelper,
    playerViewModel    	: PlayerViewModel,
    val options 	    : RendererOptions
) : Renderer {

    companion object {
        fun resetState(
            thisRef         : ExoPlayerRenderer,
            renderItem      : RenderItem?,
            trackData       : NpawTrackData? = null,
            retainTrackInfo : Boolean = false,
            resetIfEmpty    : Boolean = false,
            tag             : String,
        ) {
            // Resets only when forced, when something is loading, or when a new item is given. A
            // null item with nothing loading and resetIfEmpty false leaves everything, including
            // the NPAW session, untouched.
            if (resetIfEmpty || thisRef.loadingItem.value != null || renderItem != null) {
                thisRef.npawHelper.resetSession(tag)
                thisRef.loadingItem.postValue(renderItem)
                thisRef.currentItemData.postValue(trackData)

                // With retainTrackInfo the requested item survives, so the error paths below clear
                // the loading state but keep what was asked for.
                if(!retainTrackInfo) {
                    thisRef.requestedItem.postValue(renderItem)
                }
                thisRef.position.postValue(null)
                thisRef.lengthData.postValue(null)
                thisRef.aspectRatioData.postValue(null)
            }
        }

        private const val TAG = "ExoPlayerRenderer"
        private const val LOG_TAG = "n7.ExoPlayerRenderer"
        private const val TAG_NPAW = "$LOG_TAG.npw"

        /**
         * Throws NoSourcesException without a format when the item has no sources at all, and with
         * the format when only that format is missing or empty. Among that format's sources the
         * first HEVC one wins, otherwise the first in the list. For [AVC, HEVC, HEVC] it picks the
         * second entry, and for [AVC, AVC] the first.
         */
        fun selectSource(renderItem: RenderItem, format: Video.Format): Source {
            val sources = renderItem.sources

            if(sources.isEmpty()) {
                throw NoSourcesException()
            }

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
    var mediaSession: androidx.media3.session.q_2? = null
    var usesL3Security = false

    val httpDataSourceFactory   : t0.q_2 = c2.e_2(okHttpClient)
    val config   : PlayerStateHelper? = null
    val trackSelector = M0.r_2(context)

    init {
        c2.f_2.b = options.dataSourceSetting
        x0.H_2.w1 = A0.g(10, this)
    }

    val tunnelingMode : androidx.work.x_2 = ActionClickListener.STANDARD
    val mainHandler : Handler = Handler(Looper.getMainLooper())
    val loadErrorPolicy  		= FallbackRetryPolicy(3)
    val exoEventListener 		= ExoPlayerTrackSelector(trackSelector, context, options.userPreferredDefaults)

    val tunnelingData = MutableLiveData<Any?>()
    val positionData = MutableLiveData<Any?>()
    val subtitleData = MutableLiveData<Any?>()
    val audioData = MutableLiveData<Any?>()

    val playerAnalyticsListener = PlayerCodecListener()
    val mediaSourceEventListener = ApiCallAdapter(13, this)
    val sessionListener = MainActivityCompanion(this)

    val exoPlayer 				: C_2

    init {
        val playerBuilder = androidx.media3.exoplayer.m_2(context, androidx.media3.exoplayer.k_2(context))
        val mediaSourceFactory = npawHelper.getMediaSourceFactory()
        if (options.useCustomLoadErrorPolicy) {
            mediaSourceFactory.g(loadErrorPolicy)
        }
        // Each setter below is preceded by the same call on playerBuilder.s. That flag is set to
        // true just before the player is built, so new builder assignments must stay above that
        // line.
        androidx.media3.common.util.Assertions.checkState(!playerBuilder.s)
        playerBuilder.d = J0.m_2(3, mediaSourceFactory)
        androidx.media3.common.util.Assertions.checkState(!playerBuilder.s)
        playerBuilder.e = J0.m_2(2, trackSelector)
        androidx.media3.common.util.Assertions.checkState(!playerBuilder.s)
        playerBuilder.g = J0.m_2(1, playerViewModel)
        androidx.media3.common.util.Assertions.checkState(!playerBuilder.s)
        playerBuilder.s = true
        val player = C_2(playerBuilder)
        val playerListener = RendererPlayerListener(this)
        val listeners = player.O
        listeners.a(playerListener)
        listeners.a(exoEventListener)
        player.Z0(exoEventListener)
        player.Z0(sessionListener)
        // Held weakly, so the analytics listener does not keep the player reachable on its own.
        playerAnalyticsListener.playerRef = WeakReference(player)
        player.Z0(playerAnalyticsListener)
        Log.d(TAG_NPAW, "exoPlayer creation -> npawHelper.firstPlayerInit(it)")
        npawHelper.firstPlayerInit(player)
        exoPlayer = player
    }

    val initialized			 	= true
    val exoPlayerCallback    	= PacketDialogViewModel(this, exoPlayer)
    val playbackTracker = PlaybackTracker(logger)
    override val id                  = TAG

    override val loadingItem  	= MediatorLiveData<RenderItem?>()
    val currentItemData  = MediatorLiveData<NpawTrackData?>()
    val requestedItem		= MediatorLiveData<RenderItem?>()

    override val videoRenderer  : TrackRenderer = exoEventListener.videoRenderer
    override val subtitleRenderer	: TrackRenderer = exoEventListener.subtitleRenderer
    override val audioRenderer	: TrackRenderer = exoEventListener.audioRenderer

    val aspectRatioData      = MediatorLiveData<Any?>().also { liveData ->
        liveData.addSource(exoEventListener.aspectRatio) { liveData.postValue(it) }
    }
    val streamFormat	= Video.Format.DASH
    /**
     * Evaluated once at construction: the first of WIDEVINE then PLAYREADY whose scheme MediaDrm
     * reports as supported. An exception during the check counts as unsupported. If neither
     * passes, WIDEVINE is still used and playback may fail later.
     */
    val drmType         : Drm.Type = let {
        val drm = listOf(Drm.Type.WIDEVINE, Drm.Type.PLAYREADY)
            .firstOrNull { drm ->
                try {
                    val uuid = when (drm) {
                        Drm.Type.WIDEVINE -> j_2.d
                        Drm.Type.PLAYREADY -> j_2.e
                        // Only here to make the when exhaustive; the candidate list never contains
                        // FAIRPLAY.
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
    val position2 = RepeatingTimer(Duration.ofMillis(200L), mainHandler, ExoPlayerPause(this, 3))

    /**
     * Mirrors the 200 ms position timer so callers observe a MediatorLiveData rather than the
     * timer itself.
     */
    override val position      = MediatorLiveData<Duration?>().also { liveData ->
        liveData.addSource(position2) { liveData.postValue(it) }
    }

    // Timer sampling the content duration
    val lengthTimer = RepeatingTimer(Duration.ofSeconds(1L), mainHandler, ExoPlayerPause(this, 4))

    val lengthData = MediatorLiveData<Duration?>().also { liveData ->
        liveData.addSource(lengthTimer) { liveData.postValue(it) }
    }

    // Mutable live data used for exporting state
    val playState = MutableLiveData<PlaybackProgress.PlayState>().also {
        it.setValueOnMainThread(PlaybackProgress.PlayState.IDLE)
    }

    // Mutable live data used for exporting playing state
    val isPlayingData = MutableLiveData<Boolean>().also {
        it.setValueOnMainThread(false)
    }

    // isPlayingData delayed by 100 ms
    val delayedPlayingData : PreemptiveDelayedLiveData = run {
        val duration = Duration.ofMillis(100L)
        val service: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor(PreemptiveDelayedLiveData.threadFactory)
        PreemptiveDelayedLiveData(isPlayingData, duration.t(), TimeUnit.MILLISECONDS, service)
    }
    //endregion

    //region error listeners

    val trackSelectorHelper = SubscriberContextProvider(this)
    val errorStateData = RendererErrorObserver(trackSelectorHelper)
    val errorState = errorStateData

    //endregion

    val playbackController = PlaybackInfoPresenter(
        requestedItem, playerAnalyticsListener, exoPlayer, c2.m_2(8), SubtitleSourceHolder(5), PresenterCallback(1),
        config?.state ?: MutableLiveData(null)
    )

    init {
        logger.debug(LOG_TAG, "Initialize ExoPlayerRenderer on ${androidx.media3.common.util.Util.DEVICE_DEBUG_INFO}", null)

        // tunnelingMode is a val fixed at construction, so this and the same block in stop()
        // always apply the same value.
        val usingTunneling = (tunnelingMode == ActionClickListener.TUNNELED)

        logger.debug(LOG_TAG, "Set tunneling enabled: $usingTunneling", null)
        val parametersBuilder = M0.i_2(trackSelector.f())
        parametersBuilder.O = usingTunneling
        trackSelector.l(M0.j_2(parametersBuilder))

        ActivityRestarter.runOnMainThread(AnalyticsCompanion(this, context, 0))
        errorState.observeForever { logErrorOnDebugOverlay(it) }
    }

    val playerWrapper = c2.c_2(exoPlayer)

    override val isPlaying get() = delayedPlayingData

    override val error get() = errorState

    override val aspectRatio get() = aspectRatioData

    override val events get() = currentItemData

    override val state get() = playState

    override val length get() = lengthData

    override val trackIndex : Int? get() { return null }

    private fun logErrorOnDebugOverlay(error: RendererException?) {
        if (error != null) {
            logger.debug(LOG_TAG, "Renderer error: $error", error)
        }
    }

    /**
     * Clears all item state before tearing down. Any exception while removing the media session is
     * swallowed so start() always completes.
     */
    override fun start() {
        loadingItem.postValue(null)
        currentItemData.postValue(null)
        requestedItem.postValue(null)

        exoPlayer.A1()
        exoPlayer.U.x.e(sessionListener)
        exoPlayer.A1()
        exoPlayer.U.x.e(playerAnalyticsListener)

        val mediaSession = mediaSession
        if (mediaSession != null) {
            try {
                synchronized(androidx.media3.session.q_2.b) {
                    androidx.media3.session.q_2.c.remove(mediaSession.a.i)
                }
                mediaSession.a.o()
            } catch (ignore: Exception) { }
        }
    }

    override fun halt() {
        ActivityRestarter.runOnMainThread(ExoPlayerPause(this, 0))
    }

    override fun pause() {
        logger.debug(LOG_TAG, "Pause", null)
        ActivityRestarter.runOnMainThread(ExoPlayerPause(this, 2))
    }

    override fun play() {
        logger.debug(LOG_TAG, "Play", null)
        // The flag is set on the caller's thread before the play task is queued on the tracker's
        // executor.
        playRequested = true

        androidx.work.x_2.q(playbackTracker.executor, PlayTask(this, 0))
    }

    override fun seekTo(position: Duration) {
        logger.verbose(LOG_TAG, "Seek to $position", null)
        ActivityRestarter.runOnMainThread(AnalyticsCompanion(this, position, 1))
    }

    /**
     * Reapplies the tunneling parameter before the stop itself is posted to the main thread.
     */
    override fun stop() {
        logger.debug(LOG_TAG, "Stop", null)

        val usingTunneling = (tunnelingMode == ActionClickListener.TUNNELED)

        logger.debug(LOG_TAG, "Set tunneling enabled: $usingTunneling", null)
        val parametersBuilder = M0.i_2(trackSelector.f())
        parametersBuilder.O = usingTunneling
        trackSelector.l(M0.j_2(parametersBuilder))

        ActivityRestarter.runOnMainThread(ExoPlayerPause(this, 1))
    }

    /**
     * requestedItem is set first so it is still present if anything below fails. Both catch blocks
     * reset with retainTrackInfo = true.
     */
    override fun prepare(renderItem: RenderItem, loadDrmInfo: Boolean, trackData : NpawTrackData?, playbackSession: PlaybackSession?, callback: ResultCallback<*>?) {
        val playlist = renderItem
        logger.verbose(LOG_TAG, "Load $playlist", null)
        requestedItem.postValue(renderItem)

        try {
            //region load exoConfig
            if(loadDrmInfo) {
                // When loadDrmInfo is true, trackData must be non-null here and again for NPAW
                // below. A null reaches the generic catch and is reported as a failed load.
                options.userPreferredDefaults?.let { preferences ->
                    preferences.videoTrackType = trackData!!.videoTrackType
                }
                // The cache is cleared under the helper's own lock.
                synchronized(trackSelectorHelper) {
                    trackSelectorHelper.cache.clear()
                }

                // resetIfEmpty forces the reset, and with it a new NPAW session, on every fresh
                // load.
                resetState(this, playlist, trackData, retainTrackInfo = false, resetIfEmpty = true, tag = "$TAG.load()")

                logger.debug(LOG_TAG, "Clearing parameters for exoPlayerTrackSelector", null)

                trackSelector.b(d0_2.e0)
                exoEventListener.setVideoTrack(null)
                exoEventListener.setSubtitleTrack(null)
                exoEventListener.setAudioTrack(null)
            }
            // The previous error is cleared and playing is reported before source selection, so
            // any failure below sets a fresh error.
            errorStateData.postValue(null)
            isPlayingData.postValue(true)
            //endregion

            val playbackOption = selectSource(renderItem, streamFormat)
            val courseUrl = renderItem.drmUrls[drmType]
            val dataRequest = createMediaSource(renderItem.playItem.productId, playbackOption, drmType, courseUrl, streamFormat, playbackSession)

            // A multikey item caps the selected video height. setMaxHeight lifts the other limit
            // to Int.MAX_VALUE.
            renderItem.maybeMultikeyDrm?.let { multikeyDrm ->
                setMaxHeight(multikeyDrm.maxHeight)
            }

            //region log details to npaw, load stream, and send callback results

            logger.debug(LOG_TAG, "Stream format: $streamFormat, DRM: $drmType, codec: ${playbackOption.videoCodec}", null)
            logger.verbose(LOG_TAG, "Stream URL: ${playbackOption.src}", null)
            logger.verbose(LOG_TAG, "DRM URL:    $courseUrl", null)
            aspectRatioData.postValue(playbackOption.aspectRatio)

            // Only updated when the item carries a security level; otherwise the value from the
            // previous prepare remains.
            renderItem.maybeMultikeyDrm?.securityLevel?.let { securityLevel ->
                usesL3Security = WidevineSecurityLevel.fromString(securityLevel) == WidevineSecurityLevel.L3
            }

            val L = renderItem.playItem.duration

            if(loadDrmInfo) {
                npawHelper.also {
                    it.setStreamFormat(streamFormat.toString())
                    it.setDrmType(drmType.toString())
                    it.setCdnType(playbackOption.cdnType.toString(), true)

                    Log.d(LOG_TAG, "NPAW Enabled: ${it.isEnabled()}")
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
                    options.setContentType(renderItem.playItem.contentType.toString())
                    // NPAW waits for the metadata listed as pending on the next line before
                    // reporting.
                    options.setWaitForMetadata(true)

                    options.setPendingMetadata(arrayListOf("contentLanguage", "rendition"))

                    options.setProgram(trackData.title)
                    trackData.boxSerialNumber?.let(it::setBoxSerialNumber)

                    val contentMetrics = it.getCustomMetrics().toMutableMap()
                    // The config request time is added on top of the helper's existing custom
                    // metrics, and is stored as an Int.
                    renderItem.playItem.configRequestTime?.let { requestTime ->
                        contentMetrics[NpawCustomMetric.CONFIG_REQUEST_TIME.key] = requestTime.toInt()
                    }
                    options.setContentMetrics(contentMetrics)

                    Log.d(LOG_TAG, "startWatchingNewVideo init")
                    it.startWatchingNewVideo(exoPlayer, options)
                    Log.d(LOG_TAG, "startWatchingNewVideo end")
                }
            }
            // The actual load runs on the main thread only after the source, DRM and analytics
            // setup above has succeeded.
            ActivityRestarter.runOnMainThread(LoadTask(this, playbackOption, renderItem, dataRequest, L, callback))

            //endregion

        } catch (e: UnsupportedDrmException) {
            logger.warn(LOG_TAG, "Unsupported DRM: $drmType", e)
            val t = DrmNotSupportedException("DRM type not supported: $drmType", e)

            errorStateData.postValue(RendererException(id, true, t))
            resetState(this, null, retainTrackInfo = true, resetIfEmpty = false, tag = "$TAG.load().catch:UnsupportedDrmException")
            Callbacks.deliverResult(Result.failure<Any>(t), callback)
        } catch (e: Exception) {
            logger.warn(LOG_TAG, "Error loading playlist $playlist", e)
            errorStateData.postValue(RendererException(id, true, e))
            resetState(this, null, retainTrackInfo = true, resetIfEmpty = false, tag = "$TAG.load().catch:Exception")
            Callbacks.deliverResult(Result.failure<Any>(e), callback)
        }
    }

    /**
     * Throws IllegalArgumentException for FAIRPLAY, MEDIA and VIDEO. prepare() catches it and
     * reports the load as failed.
     */
    fun createMediaSource(productId: Long, playbackOption: Source, drm: Drm.Type, courseUrl: HttpUrl?, streamFormat: Video.Format, playbackSession: PlaybackSession?): J0.a_2 {
        val clippingBuilder = o0.t_2()
        val drmBuilder = P1()
        val streamKeys = Collections.emptyList<Any>()
        val subtitles = ImmutableList.of<Any>()
        val liveBuilder = o0.x_2()
        val requestMetadata = A_2.g
        val mediaId = productId.toString()
        val uri = Uri.parse(playbackOption.src.toString())
        androidx.media3.common.util.Assertions.checkState(drmBuilder.a == null || drmBuilder.e != null)
        // The MediaItem carries no clipping, subtitles or stream keys. Its id is the product id,
        // e.g. 12345 becomes "12345".
        val localConfiguration = if (uri != null) {
            z_2(uri, null, if (drmBuilder.e != null) o0.w_2(drmBuilder) else null, null, streamKeys, null, subtitles, null,
                -9223372036854775807L)
        } else {
            null
        }
        val mediaItem = o0.D_2(mediaId, o0.v_2(clippingBuilder), localConfiguration, o0.y_2(liveBuilder), o0.F_2.k0, requestMetadata)

        val licenseUrl = courseUrl?.toString()
        val l3 = usesL3Security
        val dataSourceFactory = httpDataSourceFactory
        val loadErrorHandlingPolicy = loadErrorPolicy
        val customPolicy = options.useCustomLoadErrorPolicy

        // Without a license URL the fixed A0.t_2.a manager is used and no license scheme is
        // resolved.
        val drmSessionManager: A0.t_2 = if (licenseUrl == null) {
            A0.t_2.a
        } else {
            val headers = HashMap<String, String>()
            val defaultDrmProvider = I_2.d
            val clearContentTypes = IntArray(0)
            val defaultPolicy = DefaultRetryPolicy(false)
            // Maps the chosen DRM type to a scheme name, which is then resolved to the UUID
            // constant of that scheme.
            val scheme = when (drm) {
                Drm.Type.WIDEVINE -> "widevine"
                Drm.Type.PLAYREADY -> "playready"
                Drm.Type.FAIRPLAY -> throw IllegalArgumentException("FairPlay not supported")
            }
            val uuid: UUID? = when (Ascii.toLowerCase(scheme)) {
                "playready" -> j_2.e
                "widevine" -> j_2.d
                "clearkey" -> j_2.c
                else -> try {
                    UUID.fromString(scheme)
                } catch (e: RuntimeException) {
                    null
                }
            }
            // Throws IllegalArgumentException if no UUID was found.
            requireNotNull(uuid) { "Could not get UUID for $drm" }
            // Items flagged as L3 use L3MediaDrmProvider instead of the default provider.
            val drmProvider: B_2 = if (l3) L3MediaDrmProvider else defaultDrmProvider
            // The custom retry policy only replaces the default when options enable it; the same
            // switch governs the media source factories below.
            val errorPolicy: N0.j_2 = if (customPolicy) loadErrorHandlingPolicy else defaultPolicy
            val drmCallback = J_2(licenseUrl, false, dataSourceFactory)
            A0.i_2(uuid, drmProvider, drmCallback, headers, false, clearContentTypes, true, errorPolicy, 300000L)
        }

        val handler = mainHandler
        val eventListener = mediaSourceEventListener

        // prepare() always passes streamFormat, fixed to DASH, so only the DASH branch runs from
        // there.
        return when(streamFormat) {
            Video.Format.DASH -> {
                val factory = DashMediaSource.Factory(dataSourceFactory)
                if (customPolicy) {
                    factory.e = loadErrorHandlingPolicy
                }
                factory.c = StaticDrmSessionManagerProvider(drmSessionManager, 1)
                // ATDS sources get an extra factory setting and a second event listener that is
                // given the source URI.
                if (playbackOption.cdnType == "ATDS") {
                    factory.f = 30000L
                }
                val mediaSource = factory.e(mediaItem)
                mediaSource.a(handler, eventListener)
                if (playbackOption.cdnType == "ATDS") {
                    val sourceUri = Uri.parse(playbackOption.src.toString())
                    mediaSource.a(handler, c2.n_2(this, mediaSource, sourceUri, 11))
                }
                mediaSource
            }
            Video.Format.SMOOTH_STREAMS -> {
                val factory = SsMediaSource.Factory(dataSourceFactory)
                if (customPolicy) {
                    factory.e = loadErrorHandlingPolicy
                }
                factory.d = StaticDrmSessionManagerProvider(drmSessionManager, 2)
                val mediaSource = factory.e(mediaItem)
                mediaSource.a(handler, eventListener)
                mediaSource
            }
            Video.Format.HLS -> {
                val factory = HlsMediaSource.Factory(dataSourceFactory)
                if (customPolicy) {
                    factory.g = loadErrorHandlingPolicy
                }
                factory.f = StaticDrmSessionManagerProvider(drmSessionManager, 0)
                val mediaSource = factory.e(mediaItem)
                mediaSource.a(handler, eventListener)
                mediaSource
            }
            Video.Format.MEDIA -> throw IllegalArgumentException("MP4 Stream are currently not supported!")
            Video.Format.VIDEO -> throw IllegalArgumentException("VIDEO FORMAT NOT PROVIDED!")
        }
    }

    /**
     * Reads position2 directly, so it shows the timer's latest sample.
     */
    override fun toString(): String {
        val stateValue = playState.value
        val positionValue = position2.value
        val lengthValue = lengthData.value
        return "ExoPlayerRenderer{ $exoPlayer $stateValue $positionValue/$lengthValue }"
    }

    /**
     * Starts from the selector's current parameters, so settings other than the two fields below
     * are kept.
     */
    fun setMaxHeight(maxHeight: Int) {
        logger.debug(LOG_TAG, "Setting max height for exoPlayerTrackSelector to: $maxHeight", null)
        val parametersBuilder = M0.i_2(trackSelector.f())
        parametersBuilder.a = Int.MAX_VALUE
        parametersBuilder.b = maxHeight
        trackSelector.l(M0.j_2(parametersBuilder))
    }

}
