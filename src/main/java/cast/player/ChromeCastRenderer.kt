/*
 * Drives playback on a cast receiver through its RemoteMediaClient and exposes the receiver's
 * state as LiveData for the Renderer interface. Construction must happen on the main thread: it
 * registers a one-second progress listener and a remote media callback, then seeds the player
 * state and media status. start() and release() unregister both again. prepare picks a DASH
 * source, builds a MediaInfo with JSON custom data and hands the load to LoadTask. Transport
 * commands are queued through CastActionRunnable on the main thread, and failures surface through
 * errorEvents.
 */
package cast.player

import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import app.livedata.combineLatest
import app.livedata.filter
import app.livedata.toMediator

import app.callbacks2.Renderer
import app.callbacks2.TrackRenderer

import app.analytics.media3.NpawTrackData

import app.cast.RemoteMediaCallback



import app.player.PlaybackController

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import android.net.Uri
import android.os.Handler
import android.os.Looper

import com.google.android.gms.cast.MediaError
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.common.images.WebImage
import com.google.android.gms.common.internal.Preconditions

import com.belmenix.common.math.Rational
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.api.v2.common.dto.Video
import com.belmenix.playnow.api.v2.player.dto.Drm
import com.belmenix.playnow.api.v2.player.dto.Source
import com.belmenix.playnow.model.cast.entity.ChromeCastPlayerCustomData
import com.belmenix.playnow.model.cast.player.MediaErrorException
import com.belmenix.playnow.player.exception.NoSourcesException
import com.belmenix.playnow.player.renderer.RenderItem
import com.belmenix.playnow.player.renderer.PlaybackProgress
import androidx.lifecycle.map
import com.belmenix.playnow.player.renderer.RendererException
import com.belmenix.playnow.player.session.PlaybackSession

import kotlinx.serialization.json.Json

import okhttp3.HttpUrl

import org.json.JSONObject
import org.threeten.bp.Duration
import org.threeten.bp.Instant

import unnamed.LoadTask

/**
 * Log tag passed to every AppLogger call in this class.
 */
private const val TAG = "app.ChromeCastRenderer"

/**
 * Implements [Renderer] by sending control commands to ChromeCast session.
 */
internal class ChromeCastRenderer(
    session: CastSession?,
    private val castSession: RemoteMediaClient?
) : Renderer {

    /**
     * Written into the debug field of the custom data by buildMediaInfo, so a change only affects
     * items prepared afterwards.
     */
    var mediaSessionFlag = false

    /**
     * This instance is only used for encoding, so ignoreUnknownKeys, which applies to decoding,
     * has no effect here.
     */
    private val json = Json {
        ignoreUnknownKeys = false
    }

    override fun getId() = "ChromeCastRenderer"

    /**
     * Despite its name, this holds the client's playerState as written by refreshSessionId.
     */
    internal val sessionIdData = MutableLiveData<Int?>()

    /** The media client of the cast session; null without a session. */
    internal val mediaClient: RemoteMediaClient?
        get() = castSession

    /**
     * Seeded in init from the client's status; it feeds both playStateData and volumeData.
     */
    val mediaStatusData = MutableLiveData<MediaStatus?>()

    val renderItemData = MutableLiveData<RenderItem?>()
    /**
     * The mediator is kept active by observeForever in init, so seekToLive can read state.value
     * even without outside observers.
     */
    val state: LiveData<RenderItem?> = renderItemData.toMediator()

    val positionData = MutableLiveData<Duration?>()
    val events: MediatorLiveData<Duration?> = positionData.toMediator()

    /**
     * getDuration returns this buffered value, while getLength returns lengthData.
     */
    val bufferedData = MutableLiveData<Duration?>()

    val lengthData = MutableLiveData<Duration?>()

    val playStateData: LiveData<PlaybackProgress.PlayState?>

    val playerStateData: LiveData<Int?>

    /**
     * Properties initialize in declaration order, so bufferingData below can map playerStateData
     * only because this block has already assigned it.
     */
    init {
        val sessionIdLive = sessionIdData.toMediator()
        // The play state is derived by castPlayState from the latest player state together with
        // the latest media status.
        playStateData = sessionIdLive.combineLatest(mediaStatusData, ::castPlayState)
        // Passes the player state through a filter whose predicate rejects null.
        playerStateData = sessionIdLive.filter { it != null }
    }

    /**
     * Each observer is tagged with its track type constant; none of them forwards a selection to
     * the receiver.
     */
    private val videoTrackObserver: TrackRenderer = TrackObserver(TRACK_TYPE_VIDEO)

    private val audioTrackObserver: TrackRenderer = TrackObserver(TRACK_TYPE_AUDIO)

    private val subtitleTrackObserver: TrackRenderer = TrackObserver(TRACK_TYPE_SUBTITLE)

    /** Buffering while the receiver reports BUFFERING or LOADING. */
    private val bufferingData = playerStateData.map(CastResultMapper(1))

    /**
     * Null when there is no status; otherwise the receiver's stream volume as a Float.
     */
    private val volumeData = mediaStatusData.map { it?.streamVolume?.toFloat() }

    override fun getCurrentItem() = state

    override fun getPosition() = events

    override fun getError() = errorEventFlow

    override fun getPlayState() = playStateData

    override fun getBuffering() = bufferingData

    override fun getVolume() = volumeData

    // The cast block releases the renderer once casting ends: it leaves the media client as
    // start() does.
    override fun release() {
        start()
    }

    override fun getVideoRenderer(): TrackRenderer = videoTrackObserver

    override fun getAudioRenderer(): TrackRenderer = audioTrackObserver

    override fun getSubtitleRenderer(): TrackRenderer = subtitleTrackObserver

    private val aspectRatioData = MutableLiveData<Rational?>()

    /**
     * Written with setValue from onMediaError and with postValue from prepare, so errors raised
     * off the main thread are delivered safely.
     */
    internal val errorEvents = MutableLiveData<RendererException?>()
    val errorEventFlow: LiveData<RendererException?> = errorEvents.toMediator().apply {
        // Keeps the mediator active.
        observeForever { }
    }

    private val mainLooper: Looper = Looper.getMainLooper()
    /**
     * Used by runOnMainThread to post work when the caller is not on the main looper.
     */
    private val mainHandler: Handler = Handler(mainLooper)

    /**
     * Both hold this renderer; they are registered in init and removed again in start().
     */
    private val remoteMediaCallback = RemoteMediaCallback(3, this)
    private val progressListener = PlaybackProgressListener(this)

    override fun getTrackIndex(): Int? = null

    val aspectRatio: LiveData<Rational?>
        get() = aspectRatioData

    override fun getDuration(): LiveData<Duration?> = bufferedData

    override fun getLength(): LiveData<Duration?> = lengthData

    init {
        // Fails when the constructor runs off the main thread. The client must also be non-null,
        // because the !! below throws otherwise.
        Preconditions.checkMainThread("Must be called from the main thread.")
        AppLogger.d(TAG, "Remote media client namespace: " + castSession!!.namespace, null)

        // Registers the progress listener and the remote media callback.
        castSession.addProgressListener(progressListener, Duration.ofSeconds(1L).toMillis())
        castSession.registerCallback(remoteMediaCallback)
        // Keeps the mediator active.
        state.observeForever { }

        // Seeds the player state and media status so observers have values before the first
        // callback arrives.
        refreshSessionId()
        val initialStatus = castSession.mediaStatus
        mediaStatusData.setValue(initialStatus)
    }

    fun onMediaError(error: MediaError?) {
        // Errors with this reason are dropped. A null error passes the check and sets a null
        // value, which clears the last error.
        if (error?.reason != "INVALID_MEDIA_SESSION_ID") {
            errorEvents.setValue(error?.let { RendererException(id, false, MediaErrorException(it)) })
        }
    }

    override fun prepare(
        item: RenderItem,
        resetPosition: Boolean,
        trackData: NpawTrackData?,
        appSession: PlaybackSession?,
        streamSession: ((Any?) -> Any?)?
    ) {

        val playerData = item.playItem

        // stop() and the later LoadTask both go through runOnMainThread, so they run in that
        // order: both run inline on the main thread, or both are posted in order.
        stop()
        try {
            AppLogger.w(TAG, "Load $playerData", null)
            val preferredVideoFormat = Video.Format.DASH
            val preferredDrm = Drm.Type.WIDEVINE
            AppLogger.d(TAG, "Using $preferredVideoFormat stream with $preferredDrm", null)

            // An empty source map throws here; the catch below reports the exception as a
            // RendererException instead of letting it escape.
            val source = item.sources.takeIf { it.isNotEmpty() } ?: throw NoSourcesException()

            val sources = source[preferredVideoFormat] ?: throw NoSourcesException(preferredVideoFormat)
            // AVC1 is preferred. For [HEVC, AVC1] the second entry is picked, for [HEVC] the
            // first, and an empty list throws.
            val compatibleSource =
                (sources.firstOrNull { it.videoCodec == Video.Codec.AVC1 } ?: sources.firstOrNull())
                    ?: throw NoSourcesException(preferredVideoFormat)

            // May be null, in which case the custom data carries no license URL.
            val widevineUrl = item.drmUrls[preferredDrm]

            // Uses postValue because prepare may run off the main thread.
            aspectRatioData.postValue(compatibleSource.aspectRatio)

            val mediaInfo = buildMediaInfo(
                item,
                compatibleSource,
                widevineUrl,
                preferredVideoFormat
            )
            val position = playerData.position
            // Without a saved position the load receives -1.
            val seekPosition = position?.toMillis() ?: -1L

            runOnMainThread(
                LoadTask(this, mediaInfo, seekPosition, item, trackData, streamSession)
            )
        } catch (e: Exception) {
            AppLogger.v(TAG, "Error loading item: $item", e)
            val rendererException = RendererException(id, false, e)
            errorEvents.postValue(rendererException)
        }
    }

    override fun start() {
        val client = castSession
        if (client != null) {
            client.removeProgressListener(progressListener)
            Preconditions.checkMainThread("Must be called from the main thread.")
            // Unregisters the remote media callback.
            client.unregisterCallback(remoteMediaCallback)
        }
    }

    override fun play() {
        AppLogger.d(TAG, "Play", null)
        runOnMainThread(CastActionRunnable(this, 1))
    }

    override fun pause() {
        AppLogger.d(TAG, "Pause", null)
        runOnMainThread(CastActionRunnable(this, 2))
    }

    override fun stop() {
        AppLogger.d(TAG, "Stop", null)
        runOnMainThread(CastActionRunnable(this, 0))
    }

    override fun seekTo(position: Duration) {
        AppLogger.d(TAG, "Seek to $position", null)
        runOnMainThread(CastActionRunnable(this, position))
    }

    fun seekToLive() {
        AppLogger.d(TAG, "Seek to live", null)

        // Does nothing when there is no client or no media status yet.
        val client = castSession ?: return
        val mediaStatus = client.mediaStatus ?: return
        val seekableRanges = mediaStatus.liveSeekableRange
        if (seekableRanges != null) {
            val rangeStartMillis = seekableRanges.startTime
            val seekEnd = Duration.ofMillis(seekableRanges.endTime)

            // For example, with a range ending at 600 s and a MIN_POSITION of 10 s, the seek
            // target is 590 s. If that is earlier than the range start, the start is used instead.
            val seekPosition: Duration = seekEnd.minus(PlaybackController.MIN_POSITION)
            val rangeStart: Duration = Duration.ofMillis(rangeStartMillis)

            val position = if (seekPosition < rangeStart) rangeStart else seekPosition
            seekTo(position)
        } else {
            // Without a seekable range, the renderer falls back to the EPG start of the current
            // item. If that item started 30 minutes ago, it seeks to 30 min. Nothing happens
            // unless the stream is live and the start time is known.
            val timeDiff = state.value?.playItem?.epgTimeRange?.first?.toInstant()?.toEpochMilli()
            if (client.isLiveStream && timeDiff != null) {
                seekTo(Duration.ofMillis(Instant.now().toEpochMilli() - timeDiff))
            }
        }
    }

    private fun buildMediaInfo(
        renderItem: RenderItem, source: Source, url: HttpUrl?, preferredVideoFormat: Video.Format
    ): MediaInfo {
        val data = renderItem.playItem

        val productId = data.productId

        val isLive = (data.videoType == Video.Type.LIVE)

        val metadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_GENERIC).apply {
            putInt("id", productId.toInt())
            putString(
                MediaMetadata.KEY_TITLE,
                data.metadata.title?.takeIf { it.isNotBlank() } ?: "Play Now"
            )
            // Width and height are passed as 0.
            data.metadata.thumbnailUrl?.let { addImage(WebImage(Uri.parse(it.toString()), 0, 0)) }
        }

        val customData = ChromeCastPlayerCustomData(
            productId = renderItem.playItem.productId,
            licenseUrl = url,
            streamType = preferredVideoFormat.name.lowercase(),
            subtitles = renderItem.subtitles,
            debug = mediaSessionFlag,
            customData = renderItem
        )

        val customDataString = json.encodeToString(
            ChromeCastPlayerCustomData.serializer(),
            customData
        )

        // The serialized custom data is parsed back into a JSONObject because MediaInfo takes its
        // custom data in that form.
        val appLoggerD = JSONObject(customDataString)

        return MediaInfo.Builder(source.src.toString())
            .setStreamType(if (isLive) MediaInfo.STREAM_TYPE_LIVE else MediaInfo.STREAM_TYPE_BUFFERED)
            .setContentType("application/dash+xml")
            .setMetadata(metadata)
            .setCustomData(appLoggerD)
            .build()
    }

    fun refreshSessionId() {
        // Null when there is no client.
        val actualId = castSession?.playerState
        sessionIdData.setValue(actualId)
    }

    private fun runOnMainThread(runnable: () -> Unit) {
        // Runs inline when already on the main looper. Otherwise it is posted, so the caller
        // returns before the work runs.
        if (mainLooper == Looper.myLooper()) {
            runnable.invoke()
        } else {
            mainHandler.post(runnable)
        }
    }

    companion object
}
