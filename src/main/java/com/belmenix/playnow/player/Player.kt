/*
 * Runs a playback pipeline. load() asks the session factory for a PlaybackSession, turns its
 * config into a RenderItem of trimmed stream sources and per-type DRM license URLs, and hands that
 * to the RendererManager; once the renderer loads, a tracking session starts. The LiveData exposed
 * here all derive from sessionData or from the renderer manager. Observers registered in init
 * forward play state, end of stream, bitrate and buffering to TrackingManager, stop playback on
 * fatal errors and save bookmarks periodically. currentSession and currentPlayItem are shared
 * state, and each new load finishes the previous session first.
 */
package com.belmenix.playnow.player

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.belmenix.playnow.api.v2.bookmarks.Bookmark
import com.belmenix.common.data.repository.UniqueElementRepository
import com.belmenix.common.kotlin.causes
import com.belmenix.common.lifecycle.distinct
import com.belmenix.common.lifecycle.map
import com.belmenix.common.lifecycle.mergeAsyncTwo
import com.belmenix.common.lifecycle.mergeTwo
import com.belmenix.common.lifecycle.observeOnce
import com.belmenix.common.lifecycle.safeSetValue
import androidx.lifecycle.switchMap
import com.belmenix.common.lifecycle.throttle
import com.belmenix.common.log.DefaultLogger
import com.belmenix.common.log.Logger
import com.belmenix.common.math.Rational
import com.belmenix.common.util.concurrent.runOnMainThread
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.integrity.IntegrityChecker
import com.belmenix.playnow.api.v2.bookmarks.dto.BookmarkUpdateRequest
import com.belmenix.playnow.api.v2.common.dto.IspType
import com.belmenix.playnow.api.v2.common.dto.Video
import com.belmenix.playnow.api.v2.player.WidevineSecurityLevel
import com.belmenix.playnow.api.v2.player.dto.Drm
import com.belmenix.playnow.api.v2.player.dto.MultikeyDrmItem
import com.belmenix.playnow.api.v2.player.dto.PlayerConfiguration
import com.belmenix.playnow.api.v2.player.dto.Source
import com.belmenix.playnow.api.v2.player.dto.VideoSession
import com.belmenix.playnow.player.entity.PlayItem
import com.belmenix.playnow.player.exception.DrmMultikeyException
import com.belmenix.playnow.player.exception.NdcaForbiddenException
import com.belmenix.playnow.player.exception.PlayerException
import com.belmenix.playnow.player.renderer.PlaybackControls
import com.belmenix.playnow.player.renderer.PlaybackProgress
import com.belmenix.playnow.player.renderer.RenderItem
import com.belmenix.playnow.player.renderer.Renderer
import com.belmenix.playnow.player.renderer.RendererException
import com.belmenix.playnow.player.renderer.RendererManager
import app.callbacks2.DrmCapabilities
import com.belmenix.playnow.player.renderer.SecurityInfo
import com.belmenix.playnow.player.renderer.TrackSelector
import com.belmenix.playnow.player.renderer.VolumeControl
import com.belmenix.playnow.player.tracking.TrackingCriteria
import com.belmenix.playnow.player.tracking.TrackingManager
import com.belmenix.playnow.player.tracking.api.TrackerContext
import com.belmenix.playnow.player.tracking.api.TrackingSession
import events.TrackingEvent
import kotlinx.serialization.json.Json
import okhttp3.HttpUrl
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import playback.PlaybackSession
import time.LiveTimeSource
import time.toTimestamp
import track.AudioTrack
import track.PlayerSettingsItem
import track.SubtitleTrack
import kotlin.math.abs

/**
 * Constructor defaults: bookmarks throttle at one minute, tracking starts after 2 s of playback,
 * and bookmarks must move by at least 5 s; hdcpCallback, when given, receives the HDCP level as a
 * string.
 */
class Player(
    private val playNowApi: PlayNowApi,
    private val multikeyDrmEnabled: Boolean,
    json: Json,
    private val logger: Logger = DefaultLogger(),
    private val playbackSessionFactory: PlaybackSession.Factory = PlaybackSession.Factory(
        playNowApi,
        json,
        logger = logger,
        multikeyDrmEnabled = multikeyDrmEnabled,
    ),
    private val trackingSessionFactory: TrackingSession.Factory = TrackingSession.Factory(
        TrackerContext("Exo"),
        logger = logger,
    ),
    private val bookmarkRepository: UniqueElementRepository<Long, Bookmark, BookmarkUpdateRequest>,
    bookmarkUpdateInterval: Duration = Duration.ofMinutes(1L),
    private val trackingSessionStartCriteria: TrackingCriteria =
        TrackingCriteria.MinimumPlaybackTime(Duration.ofSeconds(2L)),
    private val minBookmarkProgressDiff: Duration = Duration.ofSeconds(5L),
    private val integrityChecker: IntegrityChecker,
    private val hdcpCallback: ((String) -> Unit)? = null,
) : PlaybackControls {

    /**
     * Set only in load(); the asynchronous startSession result is compared against it so that
     * results for a superseded item are discarded.
     */
    private var currentPlayItem: PlayItem? = null

    val rendererManager: RendererManager = RendererManager()

    val renderers: LiveData<Set<Renderer>> = rendererManager.renderers
    val currentRenderer: LiveData<Renderer?> = rendererManager.currentRendererData
    val isLoading: LiveData<Boolean> = rendererManager.isLoading

    /**
     * playbackProgress, playbackRenderer and the casts below all refer to the same rendererManager
     * instance, viewed through different interfaces.
     */
    val playbackProgress: PlaybackProgress = rendererManager

    val playbackRenderer: VolumeControl = playbackProgress as VolumeControl

    /**
     * Mirrored into sessionData by setSession so the field and the LiveData never disagree.
     */
    private var currentSession: PlaybackSession? = null
    private var lastBookmarkRequest: BookmarkUpdateRequest? = null

    /**
     * Source of the player configuration and video session streams; setting null clears the
     * configuration to null.
     */
    private val sessionData = MutableLiveData<PlaybackSession>()
    private val _playerConfiguration: MediatorLiveData<PlayerConfiguration?> =
        sessionData.map { it?.config?.playerConfiguration }
    val playerConfiguration: LiveData<PlayerConfiguration?> = _playerConfiguration
    private val videoSession: LiveData<VideoSession?> =
        sessionData.switchMap { it?.videoSession }
    val productId: LiveData<Long?> = videoSession.map { it?.productId }
    /**
     * Falls back to the current wall-clock time when the session carries no video session time.
     */
    private val videoSessionTime: MediatorLiveData<Instant> = videoSession.map {
        it?.time ?: Instant.now()
    }

    private val liveTimeSource = LiveTimeSource()
    /**
     * Shifted back by DEFAULT_LIVE_DELAY, so a source time T is published as T minus 20 s.
     */
    val liveTime: LiveData<Instant?> = liveTimeSource.map { it?.minus(DEFAULT_LIVE_DELAY) }

    private val currentRenderItem: LiveData<RenderItem?> = (playbackRenderer as RendererManager).renderItem
    /**
     * Receives render item and play state streams directly; event calls below add bitrate and
     * position.
     */
    private val trackingManager = TrackingManager(
        trackingSessionFactory,
        logger,
        currentRenderItem,
        (playbackRenderer as PlaybackProgress).playState,
    )

    val currentItem: LiveData<PlayItem?> = currentRenderItem.map { it?.playItem }

    /**
     * Null and invalid ratios both become null, so observers see a single "unknown" value.
     */
    val aspectRatio: LiveData<Rational?> = (playbackRenderer as RendererManager).aspectRatio.map {
        if (it == null || it.isInvalid) null else it
    }

    /**
     * Follows whichever renderer is current; after a renderer switch only the new renderer's
     * errors are seen.
     */
    private val rendererError: LiveData<RendererException?> = currentRenderer.switchMap { renderer ->
        renderer?.error
    }

    /**
     * Wraps each renderer error with the current item and play state, keeping its fatality flag.
     */
    val error: MediatorLiveData<PlayerException?> = rendererError.map { it?.toPlayerExceptionOf() }

    // Live times are shifted back by the live delay
    val timeShift: LiveData<PlayerConfiguration.Timeshift?> = mergeTwo(
        playerConfiguration,
        currentRenderItem
    ) { configuration, renderItem ->
        (configuration?.timeshift ?: renderItem?.timeshift)?.let {
            // Configuration timeshift takes precedence over the render item's; only currentTime
            // and stopTime are shifted, so a currentTime of 10:00:20 becomes 10:00:00 while
            // startTime is kept.
            it.copy(
                currentTime = it.currentTime?.minus(DEFAULT_LIVE_DELAY),
                stopTime = it.stopTime?.minus(DEFAULT_LIVE_DELAY),
            )
        }
    }

    @MainThread
    private fun <T> logSortedAvailableTracks(
        selector: TrackSelector<T>,
        typeName: String,
        comparator: Comparator<T>
    ) {
        // observeForever is never removed, so logging lasts for the player's lifetime; a null list
        // logs only the header line.
        selector.availableTracks.observeForever { tracks ->
            logger.verbose(LOG_TAG, "Available $typeName tracks:")
            tracks?.sortedWith(comparator)?.forEachIndexed { index, track ->
                logger.verbose(LOG_TAG, " $index. $track")
            }
        }
    }

    @MainThread
    private fun <T> logTrackSelection(
        selector: TrackSelector<T>,
        typeName: String
    ) {
        // Logs every selection change, including null.
        selector.selectedTrack.observeForever {
            logger.debug(LOG_TAG, "Selected $typeName track: $it")
        }
    }

    init {
        playbackRenderer.videoTracks.run {
            // Video tracks log in ascending bitrate order; audio and subtitle tracks log in
            // language order.
            logSortedAvailableTracks(this, "video", compareBy<PlayerSettingsItem> { it.bitrate })
            logTrackSelection(this, "video")
        }
        playbackRenderer.audioTracks.run {
            logSortedAvailableTracks(this, "audio", compareBy<AudioTrack> { it.language })
            logTrackSelection(this, "audio")
        }
        playbackRenderer.subtitleTracks.run {
            logSortedAvailableTracks(this, "subtitle", compareBy<SubtitleTrack> { it.language })
            logTrackSelection(this, "subtitle")
        }

        // All remaining observers are registered on the main thread.
        runOnMainThread {
            currentItem.observeForever {
                logger.debug(LOG_TAG, "Current item: $it")
            }

            timeShift.observeForever {
                logger.debug(LOG_TAG, "Timeshit: $it")
            }

            // A fatal error runs stop(), which saves the bookmark, stops the renderer and finishes
            // both the playback and tracking sessions; non-fatal errors are only logged.
            error.observeForever {
                if (it != null) {
                    if (it.isFatal) {
                        logger.error(LOG_TAG, "Fatal player error", it)
                        stop()
                    } else {
                        logger.warn(LOG_TAG, "Player error", it)
                    }
                }
            }

            // distinct() keeps the ISP refresh to once per item change rather than once per
            // re-emission of the same item.
            currentItem.distinct()
                .observeForever {
                    // An NDCA-restricted item that reaches the renderer while the ISP is not PLAY
                    // schedules an ISP info refresh.
                    if (it?.isNdcaRestricted == true && playNowApi.ispInfoDataSource.ispType.value != IspType.PLAY) {
                        logger.info(
                            LOG_TAG,
                            "NDCA restricted product successfully played, but Play ISP not found. Schedule ISP info refresh"
                        )
                        playNowApi.ispInfoRefresher.scheduleRefresh()
                    }
                }

            videoSessionTime.observeForever {
                liveTimeSource
            }

            // Every play state change reaches tracking with the bitrate in kbps and the tracking
            // position.
            playbackProgress.playState
                .observeForever { state ->
                    trackingManager.onPlayStateChanged(
                        state,
                        bitrate,
                        currentPosition,
                    )
                }

            // Remaining time is length minus position, null while either is unknown.
            mergeAsyncTwo(
                playbackProgress.position,
                playbackProgress.length
            ) { position, length ->
                position ?: return@mergeAsyncTwo null
                length ?: return@mergeAsyncTwo null

                length.minus(position)
            }.observeForever { timeBeforeEnd ->
                if (timeBeforeEnd?.isZero == true || timeBeforeEnd?.isNegative == true) {
                    trackingManager.trackEvent(
                        TrackingEvent.Playback.Ended(bitrate),
                        currentPosition,
                    )
                }
            }

            // Unlike the bitrate property, this reports the track's raw bitrate, or -1 with no
            // selected track.
            playbackRenderer.videoTracks.selectedTrack
                .observeForever {
                    trackingManager.trackEvent(
                        TrackingEvent.Playback.BitrateChanged(it?.bitrate ?: -1),
                        currentPosition,
                    )
                }

            // Only the transition into loading is tracked as buffering.
            isLoading.observeForever {
                if (it == true) {
                    trackingManager.trackEvent(
                        TrackingEvent.Playback.Buffering(bitrate),
                        currentPosition,
                    )
                }
            }

            // Position updates, throttled by bookmarkUpdateInterval, are the periodic bookmark
            // trigger; pause and stop save explicitly as well.
            playbackProgress.position.throttle(bookmarkUpdateInterval).observeForever { position ->
                if (position != null) {
                    updateBookmark(currentItem.value, position)
                }
            }

            // Keeps the live clock aligned with the video session time, or with now when none is
            // known.
            videoSessionTime.observeForever(liveTimeSource::syncToTime)
        }
    }

    /**
     * In kbps: a selected track of 4_500_000 gives 4500; with no selected video track it is -1.
     */
    private val bitrate: Int
        get() {
            return playbackRenderer.videoTracks.selectedTrack.value?.let {
                it.bitrate / 1_000
            }
                ?: -1
        }

    // For live items the position is counted from the timeshift start time
    private val currentPosition: Duration?
        get() {
            // Null while the position is unknown.
            val position = playbackProgress.position.value ?: return null
            if (currentItem.value?.type == Video.Type.LIVE) {
                // With a timeshift start S and position 90 s, returns S+90 s as epoch milliseconds
                // wrapped in a Duration; it is null when a live item has no timeshift start.
                return timeShift.value?.startTime?.plus(position)?.toEpochMilli()?.let { Duration.ofMillis(it) }
            }
            return position
        }

    /**
     * Sends a bookmark only for non-live, non-trailer, non-EPG items that have moved far enough
     * from both the last sent request and the stored bookmark.
     */
    private fun updateBookmark(playItem: PlayItem?, position: Duration?) {
        // A null item has a null type, which is not in the set, so it falls through to the null
        // check below.
        if (playItem?.type in setOf(Video.Type.LIVE, Video.Type.TRAILER, Video.Type.EPG_ITEM)) {
            return
        }

        val minDiff = minBookmarkProgressDiff.toMillis()

        // Positions under 30 s are never bookmarked; 29 s is dropped.
        if (playItem == null || position == null || position < MIN_BOOKMARK_DURATION) {
            return
        }

        val updateRequest = BookmarkUpdateRequest(
            playItem.id,
            position,
            playItem.type == Video.Type.RECORDING
        )

        val prevRequest = lastBookmarkRequest
        // With the default 5 s, a last request at 120 s and a new one at 123 s for the same
        // product is dropped.
        if (prevRequest != null
            && prevRequest.productId == updateRequest.productId
            && abs(prevRequest.position.toMillis() - updateRequest.position.toMillis()) < minDiff) {
            return
        }

        runOnMainThread {
            // Reads the repository's current bookmarks once; a missing bookmark counts as position
            // zero, so 40 s is compared against 0 s and is sent.
            bookmarkRepository.elements.observeOnce { bookmarks ->
                val savedPosition = bookmarks?.get(playItem.id)?.position ?: Duration.ZERO
                val isBigEnough = abs(position.toMillis() - savedPosition.toMillis()) >= minDiff

                if (isBigEnough) {
                    // lastBookmarkRequest changes only when an update is actually sent.
                    lastBookmarkRequest = updateRequest
                    bookmarkRepository.update(updateRequest)
                }
            }
        }
    }

    private fun saveBookmark() {
        // Uses the item from the current render item, not currentPlayItem.
        updateBookmark(currentItem.value, playbackProgress.position.value)
    }

    /**
     * The callback receives the session config on success or a PlayerException-wrapped failure.
     */
    fun load(playItem: PlayItem, callback: ((Result<PlaybackSession.Config>) -> Unit)? = null) {
        logger.verbose(LOG_TAG, "Play $playItem")

        val internalCallback: (Result<PlaybackSession.Config>) -> Unit = { result ->
            val exception: Throwable? = result.exceptionOrNull()
            val isProductForbidden = exception?.causes()?.any { it is NdcaForbiddenException } == true
            if (isProductForbidden && playNowApi.ispInfoDataSource.ispType.value == IspType.PLAY) {
                logger.info(LOG_TAG, "NDCA forbidden, but Play ISP found. Schedule ISP info refresh")
                playNowApi.ispInfoRefresher.scheduleRefresh()
            }

            callback?.invoke(result)
        }

        // The previous item's bookmark and tracking end are recorded before finishSession() clears
        // the session and before currentPlayItem changes.
        saveBookmark()

        finishSession()

        currentPlayItem = playItem
        // Items are compared by equality, so a result for an equal item loaded again is still
        // accepted.
        playbackSessionFactory.startSession(playItem) { result ->
            if (currentPlayItem != playItem) {
                logger.verbose(LOG_TAG, "Ignore startSession() result for: $playItem")
                // A superseded successful session is closed so it is not left open.
                result.getOrNull()?.close()
            } else {
                logger.verbose(LOG_TAG, "Playback session start result: $result")
                handlePlaybackSessionResult(playItem, result, internalCallback)
            }
        }
    }

    /**
     * On failure, stops and forwards the error. On success, installs the session, derives sources
     * and DRM URLs, and loads the renderer; any exception while building, such as
     * DrmMultikeyException, stops playback and is reported as a fatal PlayerException.
     */
    private fun handlePlaybackSessionResult(
        item: PlayItem,
        playbackSessionResult: Result<PlaybackSession>,
        callback: ((Result<PlaybackSession.Config>) -> Unit)?
    ) {
        if (playbackSessionResult.isFailure) {
            stop()
            callback?.invoke(playbackSessionResult.map { it.config })
        } else {
            try {
                val session = playbackSessionResult.getOrThrow()
                // Installed before the renderer loads, so configuration and timeshift observers
                // update first.
                updateSession(session)

                val config = session.config
                val configuration = config.playerConfiguration
                val videoSessionId = configuration?.videoSession?.id
                val timeshift = configuration?.timeshift
                val timeShiftStartTime = timeshift?.startTime
                val timeShiftStopTime = timeshift?.stopTime
                val epgStartTime = item.epgTime?.first?.toInstant()
                val epgStopTime = item.epgTime?.second?.toInstant()

                val playlist = config.playlist

                // Limit the sources to the EPG or timeshift window when it is known
                val sources = playlist.sources.let { all ->
                    when {
                        // An EPG item without a timeshift stop but with both EPG bounds gets
                        // startTime and stopTime overwritten with the EPG window.
                        item.type == Video.Type.EPG_ITEM && timeShiftStopTime == null && epgStartTime != null && epgStopTime != null ->
                            all.mapValues { e ->
                                e.value.map {
                                    it.withStartTime(epgStartTime, true).withStopTime(epgStopTime, true)
                                }
                            }
                        // An EPG item with both timeshift bounds uses the timeshift window
                        // instead, also overwriting existing parameters.
                        item.type == Video.Type.EPG_ITEM && timeShiftStopTime != null && timeShiftStartTime != null -> {
                            all.mapValues { e ->
                                e.value.map {
                                    it.withStartTime(timeShiftStartTime, true).withStopTime(timeShiftStopTime, true)
                                }
                            }
                        }
                        // Any other item with a timeshift start only adds startTime when the URL
                        // lacks it; this includes EPG items whose earlier cases did not match.
                        timeShiftStartTime != null -> {
                            all.mapValues { e ->
                                e.value.map {
                                    it.withStartTime(timeShiftStartTime)
                                }
                            }
                        }
                        else -> all
                    }
                }

                // Any HEVC source marks the item as 4K; the flag is added to the non-multikey DRM
                // URLs.
                val is4K = sources.any { e -> e.value.any { it.videoCodec == Video.Codec.HEVC } }
                var multikeyDrmItem: MultikeyDrmItem? = null
                // Builds one entry per Drm.Type; multikeyDrmItem is written from inside the lambda
                // and is read later for SecurityInfo and RenderItem.
                val drms = Drm.Type.values().toList().associateWith { type ->
                    val drm = config.playlist.drm(type)
                    if (multikeyDrmEnabled && type == Drm.Type.WIDEVINE && drm != null && drm.isMultikey) {
                        // An untrusted device is treated as Widevine L3 when picking a license,
                        // whatever its real level.
                        val securityLevel = if (integrityChecker.isDeviceTrusted()) {
                            DrmCapabilities.readSecurityLevel()
                        } else {
                            WidevineSecurityLevel.L3
                        }
                        // The optional String callback is adapted to the Any? callback that
                        // readHdcpLevel takes.
                        val hdcpLevel = DrmCapabilities.readHdcpLevel(hdcpCallback?.let { cb -> { value: Any? -> cb(value.toString()) } })
                        multikeyDrmItem = DrmCapabilities.pickMultikeyDrmItem(item.id, drm, securityLevel, hdcpLevel)
                        // No matching multikey item or URL throws, and that is caught below as a
                        // fatal failure.
                        val licenseForDevice = multikeyDrmItem?.httpUrl?.newBuilder()?.addQueryParameter("videoSessionId", videoSessionId)?.build()
                            ?: throw DrmMultikeyException(drm.multikeyItems, securityLevel, hdcpLevel)

                        val drmUrls = if (drm.isMultikey) {
                            drm.multikeyItems.joinToString { it.url }
                        } else {
                            "single license"
                        }
                        logger.verbose(
                            LOG_TAG,
                            """
                            Device Widevine security level: $securityLevel
                            Device HDCP level: $hdcpLevel
                            Available Widevine licenses: $drmUrls
                            Chosen widevine DRM for ${item.product.title} is ${multikeyDrmItem?.url ?: "single license"}
                            SRC: $licenseForDevice
                            """.trimIndent()
                        )
                        licenseForDevice
                    } else {
                        // Playlist URLs keep any videoSessionId or is4K already present; when the
                        // playlist has no URL for this type, the API-built URL is used.
                        val sourceUrl = config.playlist.drm(type)?.url
                            ?.withQueryParameter("videoSessionId", videoSessionId)
                            ?.withQueryParameter("is4K", is4K.toString())
                        val manualUrl = playNowApi.drmUrl(type, item.id, item.type, videoSessionId, is4K = is4K)
                        logger.debug(LOG_TAG, "DRM.SRC = $sourceUrl DRM.MANUAL = $manualUrl")
                        sourceUrl ?: manualUrl
                    }
                }

                logger.verbose(LOG_TAG, "Sources:\n${sources.entries.joinToString(separator = "\n")}")
                logger.verbose(LOG_TAG, "DRM:\n${drms.entries.joinToString(separator = "\n")}")

                // Reads the actual security level again, so it is reported even when an untrusted
                // device used the L3 fallback above.
                val securityInfo = SecurityInfo(
                    integrityChecker.isDeviceTrusted(),
                    DrmCapabilities.readSecurityLevel(),
                    DrmCapabilities.readHdcpLevel(hdcpCallback?.let { cb -> { value: Any? -> cb(value.toString()) } }),
                    multikeyDrmItem
                )
                val renderItem = RenderItem(
                    item,
                    sources,
                    drms,
                    playlist.subtitles,
                    timeshift,
                    multikeyDrmItem,
                    securityInfo,
                )

                logger.verbose(LOG_TAG, "Starting render manager load")
                rendererManager.load(renderItem) { result ->
                    logger.verbose(LOG_TAG, "Renderer load result: $result")
                    if (result.isSuccess) {
                        // Tracking starts only after a successful renderer load; its completion
                        // lambda pushes the current play state so tracking does not wait for the
                        // next change.
                        trackingManager.startSession(trackingSessionStartCriteria, config, result.getOrNull()) {
                            trackingManager.onPlayStateChanged(
                                playbackProgress.playState.value,
                                bitrate,
                                currentPosition,
                            )
                        }
                        callback?.invoke(playbackSessionResult.map { it.config })
                    } else {
                        // A renderer load failure stops playback and is always reported as fatal.
                        stop()
                        callback?.invoke(Result.failure(result.exceptionOrNull()!!.toPlayerException(true)))
                    }
                }
            } catch (e: Exception) {
                stop()
                callback?.invoke(Result.failure(e.toPlayerException(true)))
            }
        }
    }

    /**
     * Leaves the URL untouched when the parameter already exists: "...?startTime=5" stays as it
     * is, while the replace paths below overwrite it.
     */
    private fun HttpUrl.withQueryParameter(name: String, value: String?): HttpUrl =
        takeIf { name in it.queryParameterNames } ?: newBuilder().setQueryParameter(name, value).build()

    private fun Source.withStartTime(time: Instant, replace: Boolean = false): Source =
        if (replace) {
            copy(src = src.newBuilder().setQueryParameter("startTime", time.toTimestamp().toString()).build())
        } else {
            copy(src = src.withQueryParameter("startTime", time.toTimestamp().toString()))
        }

    private fun Source.withStopTime(time: Instant, replace: Boolean = false): Source =
        if (replace) {
            copy(src = src.newBuilder().setQueryParameter("stopTime", time.toTimestamp().toString()).build())
        } else {
            copy(src = src.withQueryParameter("stopTime", time.toTimestamp().toString()))
        }

    /**
     * Closes the previous session only when it is a different, non-null instance, so re-installing
     * the same session does not close it.
     */
    private fun updateSession(session: PlaybackSession?) {
        val old = currentSession
        if (old !== session && old != null) {
            old.close()
        }
        setSession(session)
    }

    private fun setSession(session: PlaybackSession?) {
        currentSession = session
        sessionData.safeSetValue(session)
    }

    override fun play() {
        logger.verbose(LOG_TAG, "Play")
        rendererManager.play()
    }

    override fun seek(position: Duration) {
        rendererManager.seek(position)
    }

    /**
     * Saves the bookmark after pausing, with the position at that moment.
     */
    override fun pause() {
        logger.verbose(LOG_TAG, "Pause")
        rendererManager.pause()
        saveBookmark()
    }

    /**
     * Bookmark first, while the renderer still reports a position; then the renderer stops, and
     * then the session and tracking end.
     */
    override fun stop() {
        logger.verbose(LOG_TAG, "Stop")
        saveBookmark()
        rendererManager.stop()
        finishSession()
    }

    /**
     * Tracking is ended with the last bitrate and position before the session closes; clearing
     * sessionData resets the configuration to null.
     */
    private fun finishSession() {
        trackingManager.endSession(bitrate, currentPosition)
        val session = currentSession
        session?.close()
        setSession(null)
    }

    /**
     * Only the renderer is reset; the playback and tracking sessions stay open.
     */
    override fun reset() {
        rendererManager.reset()
    }

    fun bindRenderer(renderer: Renderer) {
        rendererManager.setCurrentRenderer(renderer)
    }

    /**
     * Fatality comes from the renderer exception itself.
     */
    private fun RendererException.toPlayerExceptionOf(): PlayerException {
        return PlayerException(
            currentItem.value,
            playbackProgress.playState.value,
            isFatal,
            this
        )
    }

    /**
     * PlayerExceptions pass through unchanged and renderer exceptions keep their own fatality; the
     * fatal argument applies only to other throwables.
     */
    private fun Throwable.toPlayerException(fatal: Boolean): PlayerException =
        when (this) {
            is PlayerException -> this
            is RendererException -> toPlayerExceptionOf()
            else -> PlayerException(
                currentItem.value,
                playbackProgress.playState.value,
                fatal,
                this
            )
        }

    fun cancelPendingRequests() {
        playNowApi.cancelPendingRequests()
    }

    fun startRoamingInfoRefresh() {
        playNowApi.roamingInfoAutoRefresh?.start()
    }

    fun stopRoamingInfoRefresh() {
        playNowApi.roamingInfoAutoRefresh?.stop()
    }

    fun addRenderer(renderer: Renderer) {
        rendererManager.registerRenderer(renderer)
    }

    fun removeRenderer(renderer: Renderer) {
        rendererManager.unregisterRenderer(renderer)
    }

    /**
     * Progress events are sent only when a caller invokes this; nothing in this class schedules
     * them.
     */
    fun reportTrackingProgress() {
        trackingManager.trackEvent(TrackingEvent.Playback.Progress(bitrate), currentPosition)
    }

    companion object {
        const val LOG_TAG = "n7.Player"
        /**
         * The 20 s shift applied to liveTime and to the timeshift currentTime and stopTime.
         */
        val DEFAULT_LIVE_DELAY: Duration = Duration.ofSeconds(20)
        /**
         * Positions below this are never saved as bookmarks.
         */
        private val MIN_BOOKMARK_DURATION = Duration.ofSeconds(30)
    }
}
