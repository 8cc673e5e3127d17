package app.player

import android.os.Handler
import android.util.Log
import androidx.fragment.app.FragmentManager
import androidx.work.LiveDataHelpers
import app.concurrency.Jobs
import app.callbacks.ResultCallback
import app.core.ButtonBinding
import app.datasource2.ActivityCallbackAction
import app.dispatch.DispatchTask
import app.tasks.TrackerTask
import app.livedata.setValueOnMainThread
import app.analytics.media3.NpawTrackData as LoadParams
import app.playnow.callbacks.PlayNowResultCallback
import app.callbacks2.DrmCapabilities
import app.callbacks2.TaskRunner as PlaybackAction
import app.callbacks2.Renderer
import app.callbacks2.RendererManager
import app.callbacks2.TrackSelectionHandler
import app.callbacks2.TaskRunner
import player.tracking.PlaybackTracker
import app.media2.AudioItem
import app.media2.PlayerTracks
import app.tracks.toIso3Language
import com.belmenix.playnow.api.v2.common.dto.Document
import com.belmenix.playnow.api.v2.common.dto.Video
import com.belmenix.playnow.api.v2.player.WidevineSecurityLevel
import com.belmenix.playnow.api.v2.player.dto.Drm
import com.belmenix.playnow.api.v2.player.dto.MultikeyDrmItem
import com.belmenix.playnow.api.v2.player.dto.Source
import com.belmenix.playnow.player.entity.PlayItem
import com.belmenix.playnow.player.exception.DrmMultikeyException
import com.belmenix.playnow.player.renderer.LoaderProcess
import com.belmenix.playnow.player.renderer.PlaybackProgress
import com.belmenix.playnow.player.renderer.RenderItem
import com.belmenix.playnow.player.renderer.SecurityInfo
import com.belmenix.playnow.player.session.PlaybackSession
import com.belmenix.playnow.player.session.SessionConfig
import com.belmenix.playnow.ui.agreements.DaiDialogFragment as AgreementDialog
import okhttp3.HttpUrl
import org.threeten.bp.Duration

/**
 * Continuations of the playback flow, selected by [kind]: session start result (0),
 * renderer load result seen by the controller (1), renderer load result seen by the
 * renderer manager (2) and the agreement document check (3).
 */
class PlaybackContinuation : ResultCallback {
    /**
     * Selects the branch that invoke runs: 0, 1 and 2 have their own branches, and every other
     * value, including 3, falls through to the agreement branch.
     */
    @JvmField
    val kind: Int

    /**
     * Holds a different thing for each kind: a PlaybackController for 0 and 1, a RendererManager
     * for 2 and a nullable Boolean flag for 3. Likewise, arg, extra and callback are cast to a
     * different type in each branch of invoke.
     */
    @JvmField
    val target: Any?

    @JvmField
    val arg: Any?

    @JvmField
    val extra: Any?

    @JvmField
    val callback: Any?

    constructor(controller: PlaybackController, config: SessionConfig, outer: PlayNowResultCallback?, controllerArg: Any?) {
        // Kind 1 is built by branch 0 once the renderer load starts. arg keeps the SessionConfig
        // used for tracking, and extra keeps the session start result so the outer callback can
        // later get its sessionConfig.
        kind = 1
        target = controller
        arg = config
        callback = outer
        extra = controllerArg
    }

    /**
     * The type argument becomes kind directly, so this constructor serves both kind 0 and kind 2.
     * For kind 0, playItem is the PlayItem being started and binding is the load parameters. For
     * kind 2, binding is a seek position and outerCallback is a PlayState.
     */
    constructor(
        dispatcher: PlaybackController, playItem: Any?, binding: Any?, outerCallback: Any?,
        type: Int
    ) {
        kind = type
        target = dispatcher
        arg = playItem
        extra = binding
        this.callback = outerCallback
    }

    /**
     * Kind 3 takes an agreement flag that may be null. Only a flag equal to true lets the dialog
     * show. The outer callback always receives the item, either at once or through the dialog.
     */
    constructor(
        isAgreementOrError: Boolean?, agreementDoc: ButtonBinding, outerCallback: ResultCallback,
        item: PlayItem
    ) {
        kind = 3
        target = isAgreementOrError
        extra = agreementDoc
        callback = outerCallback
        arg = item
    }

    /**
     * Always returns Unit. Results reach callers only through the stored callbacks or through the
     * state the branches change on the controller or the renderer manager.
     */
    override fun invoke(value: Any?): Any {
        when (kind) {
            0 -> {
                val loadParams = extra as LoadParams?
                val result = value as Result<PlaybackSession>
                val controller = target as PlaybackController
                val config = arg as PlayItem
                // Runs before the stale-item check, so the error state and the delayed
                // DispatchTask change even when the result is later ignored. For a restricted
                // type, every pending message on mainHandler is cleared first, so only one delayed
                // task is queued at a time.
                if (controller.restrictedTypes.contains(config.type)) {
                    controller.errorState.postValue(LoaderProcess.LOADING)
                    val mainHandler: Handler = controller.mainHandler
                    mainHandler.removeCallbacksAndMessages(null)
                    mainHandler.postDelayed(DispatchTask(20, controller), controller.bookmarkDelayMs)
                } else {
                    controller.errorState.postValue(LoaderProcess.SKIP)
                }
                // The controller may have moved to another item while the session was starting. In
                // that case a successful session is released, nothing is reported and the
                // controller is not stopped.
                if (controller.currentItem != config) {
                    controller.logger.w("n7.Player.Session", "Ignore startSession() result for: $config", null)
                    result.getOrNull()?.release()
                } else {
                    controller.logger.w("n7.Player.Session", "Playback session start result: $result", null)
                    val outerCallback = callback as ResultCallback?
                    if (result.isFailure) {
                        controller.stop()
                        if (outerCallback != null) {
                            outerCallback.invoke(result.map { it.sessionConfig })
                        }
                    } else {
                        try {
                            val playbackSession = result.getOrThrow()
                            val oldSession = controller.session
                            // The identity check stops the new session from being released when
                            // the controller already holds the same instance.
                            if (oldSession !== playbackSession && oldSession != null) {
                                oldSession.release()
                            }
                            controller.session = playbackSession
                            controller.playItemLive.setValueOnMainThread(playbackSession)
                            val sessionConfig = playbackSession.sessionConfig
                            val playerConfig = sessionConfig.playerConfiguration
                            val playlist = sessionConfig.playlist
                            val sessionId = playerConfig?.videoSession?.videoSessionId
                            val timeshift = playerConfig?.timeshift
                            val startTime = timeshift?.startTime
                            val stopTime = timeshift?.stopTime
                            val epgPlaylistInfo = config.timeRange
                            val programStart = epgPlaylistInfo?.first?.toInstant()
                            val programEnd = epgPlaylistInfo?.second?.toInstant()
                            val baseSources = playlist.sources
                            var dynamicSources: Map<Video.Format, List<Source>> = baseSources
                            // Chooses the validity window for the sources. An EPG item with no
                            // timeshift stop time and a known program range uses the program start
                            // and end. An EPG item with timeshift start and stop uses those.
                            // Otherwise a timeshift start alone moves the sources with false and
                            // sets no end time. For example, an EPG item with a stop time but no
                            // start time matches no branch and keeps baseSources unchanged.
                            if (config.type == Video.Type.EPG_ITEM && stopTime == null &&
                                programStart != null && programEnd != null
                            ) {
                                dynamicSources = baseSources.mapValues { (_, variants) ->
                                    variants.map { src ->
                                        val moved = PlaybackController.moveSourceValidity(src, programStart, true)
                                        PlaybackController.setConstantSourceEndTime(moved, programEnd)
                                    }
                                }
                            } else if (config.type == Video.Type.EPG_ITEM && stopTime != null &&
                                startTime != null
                            ) {
                                dynamicSources = baseSources.mapValues { (_, variants) ->
                                    variants.map { src ->
                                        val moved = PlaybackController.moveSourceValidity(src, startTime, true)
                                        PlaybackController.setConstantSourceEndTime(moved, stopTime)
                                    }
                                }
                            } else if (startTime != null) {
                                dynamicSources = baseSources.mapValues { (_, variants) ->
                                    variants.map { src ->
                                        PlaybackController.moveSourceValidity(src, startTime, false)
                                    }
                                }
                            }
                            // True when any variant of any format uses HEVC. The flag is then sent
                            // as is4K in the DRM URLs built from the playlist and in the URL built
                            // from the API.
                            val is4k = dynamicSources.any { (_, variants) ->
                                variants.any { src -> src.videoCodec == Video.Codec.HEVC }
                            }
                            // The insertion order follows Drm.Type.values(), so the DRM log and
                            // RenderItem list the types in the same order every time.
                            val drmEntries = LinkedHashMap<Drm.Type, HttpUrl>()
                            var multikeyDrmItem: MultikeyDrmItem? = null
                            // Every Drm.Type gets a URL. When the playlist has no DRM of a type,
                            // the URL built from the API is used instead.
                            for (drmType in Drm.Type.values().toList()) {
                                val drm = playlist.drmByType(drmType)
                                val useInternal = controller.active
                                // Wraps positionFilter in a lambda that feeds each value in as
                                // Result.success. When positionFilter is null, null is passed to
                                // readHdcpLevel.
                                val securityLevel = controller.positionFilter?.let { filter -> { v: Any? -> filter(Result.success(v)); Unit } }
                                val itemIntegrity = controller.integrityChecker
                                val drmUrl: HttpUrl
                                // The multikey path is taken only when the controller is active
                                // and the playlist's Widevine entry is multikey. All other cases,
                                // including an inactive controller, go to the single-URL branch.
                                if (useInternal && drmType == Drm.Type.WIDEVINE && drm != null &&
                                    drm.isMultikey()
                                ) {
                                    // A device that fails the integrity check is treated as L3,
                                    // whatever security level it reports.
                                    val widevineLevel =
                                        if (itemIntegrity.deviceIsSafe) DrmCapabilities.readSecurityLevel() else WidevineSecurityLevel.L3
                                    val hdcpLevel =
                                        DrmCapabilities.readHdcpLevel(securityLevel)
                                    // Only this branch assigns multikeyDrmItem, so after the loop
                                    // it holds the Widevine pick, or null when no multikey
                                    // Widevine applied.
                                    multikeyDrmItem =
                                        DrmCapabilities.pickMultikeyDrmItem(config.productId, drm, widevineLevel, hdcpLevel)
                                    // setQueryParameter replaces any existing videoSessionId or
                                    // apiDeviceUid value on the license URL instead of adding a
                                    // second one.
                                    val multikeyUrl = multikeyDrmItem?.src?.let { src ->
                                        val builder = src.newBuilder()
                                        builder.setQueryParameter("videoSessionId", sessionId)
                                        builder.setQueryParameter("apiDeviceUid", controller.playNowApi.deviceId)
                                        builder.build()
                                    }
                                    // No item matching the device levels, or an item without src,
                                    // aborts the whole start. The catch below then stops the
                                    // controller and reports the mapped error.
                                    if (multikeyUrl == null) {
                                        throw DrmMultikeyException(drm.multikey, widevineLevel, hdcpLevel)
                                    }
                                    val multikeyInfo =
                                        if (drm.isMultikey())
                                            drm.multikey.joinToString { it.desc() }
                                        else "single license"
                                    val chosenWidevine = multikeyDrmItem?.desc() ?: "single license"
                                    controller.logger.w(
                                        "n7.Player",
                                        """
                        Device Widevine security level: $widevineLevel
                        Device HDCP level: $hdcpLevel
                        Available Widevine licenses: $multikeyInfo
                        Chosen widevine DRM for ${config.details.title} is $chosenWidevine
                        SRC: $multikeyUrl
                        """.trimIndent(),
                                        null
                                    )
                                    drmUrl = multikeyUrl
                                } else {
                                    // Both URLs are always computed so they can be logged
                                    // together. The playlist URL gains videoSessionId, is4K and
                                    // apiDeviceUid in that order, and it wins over the API URL
                                    // whenever the playlist provides one.
                                    val srcUrlStr = playlist.drmByType(drmType)?.src
                                    val providedValue = if (srcUrlStr != null) {
                                        PlaybackController.addParameter(
                                            PlaybackController.addParameter(
                                                PlaybackController.addParameter(srcUrlStr, "videoSessionId", sessionId),
                                                "is4K", is4k.toString()
                                            ),
                                            "apiDeviceUid", controller.playNowApi.deviceId
                                        )
                                    } else null
                                    val manualDrmUrl = PlaybackController.addParameter(
                                        controller.playNowApi.getV2DrmUrl(
                                            drmType, config.productId, config.type, sessionId, is4K = is4k
                                        ),
                                        "apiDeviceUid", controller.playNowApi.deviceId
                                    )
                                    controller.logger.d("n7.Player", "DRM.SRC = $providedValue DRM.MANUAL = $manualDrmUrl", null)
                                    drmUrl = providedValue ?: manualDrmUrl
                                }
                                drmEntries[drmType] = drmUrl
                            }
                            // Trailers proceed without a video session id. For any other type, a
                            // session with no current id ends here without stopping the controller
                            // or invoking the outer callback.
                            val sessionIsStillValid = playbackSession.sessionConfig.playItem.type == Video.Type.TRAILER ||
                                playbackSession.currentVideoSessionId() != null
                            if (sessionIsStillValid) {
                                controller.logger.w(
                                    "n7.Player",
                                    "Sources:\n" + dynamicSources.entries.joinToString("\n"),
                                    null
                                )
                                controller.logger.w(
                                    "n7.Player",
                                    "DRM:\n" + drmEntries.entries.joinToString("\n"),
                                    null
                                )
                                // Reads the security level again, without the L3 override used
                                // above. deviceIsSafe is recorded next to it, so a reader of
                                // SecurityInfo can tell the two apart.
                                val securityState = SecurityInfo(
                                    controller.integrityChecker.deviceIsSafe,
                                    DrmCapabilities.readSecurityLevel(),
                                    DrmCapabilities.readHdcpLevel(controller.positionFilter?.let { filter -> { v: Any? -> filter(Result.success(v)); Unit } }),
                                    multikeyDrmItem
                                )
                                val renderItem = RenderItem(
                                    config,
                                    dynamicSources,
                                    drmEntries,
                                    playlist.subtitles,
                                    timeshift,
                                    multikeyDrmItem,
                                    securityState
                                )
                                controller.logger.w("n7.Player", "Starting render manager load", null)
                                // The continuation passed here is kind 1. It carries
                                // sessionConfig, the outer callback and this session result, so
                                // the caller is answered only after the renderer has loaded.
                                controller.rendererManager.load(
                                    renderItem,
                                    true,
                                    loadParams,
                                    playbackSession,
                                    PlaybackContinuation(
                                        controller, sessionConfig, outerCallback as PlayNowResultCallback?, result
                                    )
                                )
                            } else {
                                controller.logger.w("n7.Player.Session", "VideoSession is closed aborting load", null)
                            }
                        } catch (err: Exception) {
                            // Catches failures from getOrThrow, the multikey check and any other
                            // setup step. By this point the new session may already be stored on
                            // the controller and published, because those steps run before the DRM
                            // loop.
                            controller.stop()
                            if (outerCallback != null) {
                                outerCallback.invoke(Result.failure<Any?>(controller.mapError(err)))
                            }
                        }
                    }
                }
                return Unit
            }
            1 -> {
                // The value is the renderer's load result. It carries an optional duration, which
                // becomes the tracker's length.
                val result = value as Result<Duration?>
                val controller = target as PlaybackController
                controller.logger.w("n7.Player", "Renderer load result: $result", null)
                val outerCallback = callback as ResultCallback?
                if (!result.isFailure) {
                    val duration = result.getOrNull()
                    val callbackListener = ActivityCallbackAction<Any?>(9, controller)
                    val bookmarkRepository = controller.playbackTracker
                    val progressTimer = controller.progressTimer
                    val sessionConfig = arg as SessionConfig
                    // The old tracker is handed to Jobs through TrackerTask before it is replaced,
                    // so it is not simply dropped.
                    val previousTracker = bookmarkRepository.tracker
                    if (previousTracker != null) {
                        Jobs.execute(TrackerTask(4, previousTracker, null))
                    }
                    // A missing duration becomes Duration.ZERO, so a tracker is created even when
                    // the renderer reports no length.
                    val tracker = PlaybackTracker(
                        bookmarkRepository,
                        progressTimer,
                        sessionConfig,
                        duration ?: Duration.ZERO,
                        PlayNowResultCallback(17, bookmarkRepository, callbackListener)
                    )
                    bookmarkRepository.tracker = tracker
                    // The new tracker is started on Jobs after it has been stored on the
                    // repository.
                    Jobs.execute(ActivityCallbackAction<Any?>(14, tracker))
                    if (outerCallback != null) {
                        // Reports the sessionConfig from the kind-0 session result, not the
                        // renderer duration, so callers see the same type of value as on a failed
                        // start.
                        val sessionResult = extra as Result<PlaybackSession>
                        outerCallback.invoke(sessionResult.map { it.sessionConfig })
                    }
                } else {
                    // exceptionOrNull is non-null on a failure. The error goes through mapError
                    // before it reaches the outer callback.
                    controller.stop()
                    if (outerCallback != null) {
                        outerCallback.invoke(
                            Result.failure<Any?>(controller.mapError(result.exceptionOrNull()!!))
                        )
                    }
                }
                return Unit
            }
            2 -> {
                // Logs every load result. Track selection and seeking run only on success, but the
                // play state below is applied either way.
                val result = value as Result<Any?>
                Log.d("n7.RendererManager", "Load result: $result")
                val controller = target as RendererManager
                val renderer = arg as Renderer
                if (!result.isFailure) {
                    // The preferred audio comes from the manager's secondary audio value, turned
                    // into an ISO3 language. With none chosen, an empty string is passed, and the
                    // handler gets mode 0 for audio and 1 for subtitles.
                    val chosenAudio = controller.audioTracks.secondary.value as AudioItem?
                    val targetAudio = if (chosenAudio != null) chosenAudio.toIso3Language() else null
                    LiveDataHelpers.observeOnce(renderer.audioRenderer.trackList, TrackSelectionHandler(renderer, controller, targetAudio.orEmpty(), 0))
                    val chosenSubtitle = controller.subtitleTracks.secondary.value as PlayerTracks?
                    val targetSubtitle = if (chosenSubtitle != null) chosenSubtitle.toIso3Language() else null
                    LiveDataHelpers.observeOnce(renderer.subtitleRenderer.trackList, TrackSelectionHandler(renderer, controller, targetSubtitle.orEmpty(), 1))
                    // Seeks only when a position was given. A null extra leaves the renderer at
                    // its own start point.
                    val seekPosition = extra as Duration?
                    if (seekPosition != null) {
                        Log.d("n7.RendererManager", "Seek to $seekPosition")
                        renderer.seekTo(seekPosition)
                    }
                }
                // Only active states are forwarded. For example, PLAYING would reach
                // applyPlayState, while STOPPED or IDLE would leave the renderer as the load set
                // it.
                val ignoredStates = setOf(PlaybackProgress.PlayState.STOPPED, PlaybackProgress.PlayState.IDLE)
                val playState = callback as PlaybackProgress.PlayState
                if (playState !in ignoredStates) {
                    controller.applyPlayState(renderer, playState)
                }
                return Unit
            }
            else -> {
                // The value is the agreement document, which may be null. A null document or one
                // without content leads straight to success.
                val doc = value as Document?
                val binding = extra as ButtonBinding
                val outerCallback = callback as ResultCallback
                val playItem = arg as PlayItem
                // target must equal true exactly. A null or false flag skips the dialog even when
                // content exists.
                if (target == true && doc?.content != null) {
                    val content = doc.content
                    val dialog = binding.dialog as AgreementDialog
                    dialog.text = content
                    // Accepting runs a TaskRunner with kind 6 on the binding, and dismissing runs
                    // kind 7 on the dialog. A change to the agreements reports success with the
                    // item directly.
                    dialog.onAcceptCallback = { PlaybackAction(binding, outerCallback, playItem, 6)() }
                    dialog.onAgreementsChanged = { outerCallback.invoke(Result.success(playItem)) }
                    dialog.onDismissCallback = { PlaybackAction(dialog, outerCallback, playItem, 7)() }
                    // Shown without a tag on the binding's FragmentManager. The outer callback is
                    // left to the dialog callbacks set above.
                    dialog.show(binding.fragmentManager as FragmentManager, null)
                } else {
                    // With no agreement to show, playback continues at once with the same item.
                    outerCallback.invoke(Result.success(playItem))
                }
                return Unit
            }
        }
    }
}
