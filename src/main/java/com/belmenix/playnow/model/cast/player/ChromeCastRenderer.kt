/*
 * Adapts the app's Renderer to a Cast session. Each status update from the RemoteMediaClient runs
 * resetObservers, which copies the status into mediaStatus and the track selectors. Loading, play
 * state, playing, cast status and volume are all derived from mediaStatus. Position and length
 * come separately, from a progress listener polled every PROGRESS_PERIOD_MS. The constructor
 * attaches both listeners and reads the current status at once, and release detaches them.
 * Commands return pending results that are handed to result-callback classes given this renderer.
 */
package com.belmenix.playnow.model.cast.player

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.belmenix.common.lifecycle.map
import com.belmenix.common.math.Rational
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.api.v2.common.dto.Video
import com.belmenix.playnow.api.v2.player.dto.Drm
import com.belmenix.playnow.model.cast.entity.ChromeCastPlayerCustomData
import com.belmenix.playnow.model.cast.entity.atende.AtendeCastStatus
import com.belmenix.playnow.player.exception.NoSourcesException
import com.belmenix.playnow.player.renderer.PlaybackProgress.PlayState
import com.belmenix.playnow.player.renderer.RenderItem
import com.belmenix.playnow.player.renderer.Renderer
import com.belmenix.playnow.player.renderer.RendererException
import com.belmenix.playnow.player.renderer.SelectableTracks
import com.belmenix.playnow.player.renderer.TrackSelector
import app.cast.tracks.CastMediaAudioTrack
import app.cast.tracks.CastMediaSubtitlesTrack
import com.google.android.gms.cast.MediaError
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.MediaTrack
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.images.WebImage
import kotlinx.serialization.json.Json
import org.json.JSONObject
import org.threeten.bp.Duration
import track.AudioTrack
import track.PlayerSettingsItem
import track.SubtitleTrack
import track.VideoTrackFactory

/**
 * The player's renderer for a Chromecast session: commands go to the session's
 * [remoteMediaClient], and the media status it reports is published as this renderer's state.
 */
class ChromeCastRenderer(
    private val remoteMediaClient: RemoteMediaClient,
    val isLargeScreen: Boolean,
    private val onTrackChangeCallback: (List<Long>) -> Unit,
) : Renderer {

    override val id = "ChromeCastRenderer"

    /**
     * The same instance decodes the receiver's status custom data and encodes the custom data sent
     * with each load.
     */
    private val json = Json(builderAction = JsonConfigurer)

    /**
     * Seeded with the client's status at construction. Every state derived below maps from this
     * value, and resetObservers overwrites it on each update.
     */
    private val mediaStatus = MutableLiveData<MediaStatus?>(remoteMediaClient.mediaStatus)

    /** The receiver's own status (profiles, audio tracks, times), sent as the media status' custom data. */
    val castStatus: LiveData<AtendeCastStatus?> = mediaStatus.map { status ->
        status?.customData?.let { runCatching { json.decodeFromString(AtendeCastStatus.serializer(), it.toString()) }.getOrNull() }
    }

    /**
     * Exposed read-only as loadedItem. load clears it first only when reset is true, and reset
     * clears it too.
     */
    val currentItem = MutableLiveData<RenderItem?>()
    override val loadedItem: LiveData<RenderItem?> get() = currentItem

    override val isLoading: LiveData<Boolean> = mediaStatus.map(LoadingStateSelector)

    private val aspectRatioData = MutableLiveData<Rational?>()
    override val aspectRatio: LiveData<Rational?> get() = aspectRatioData

    private val errorData = MutableLiveData<RendererException?>()
    override val error: LiveData<RendererException?> get() = errorData

    /**
     * A finished idle status is checked before the general mapping, so a played-out item reports
     * COMPLETED. For example, playerState IDLE with idleReason FINISHED gives COMPLETED, while
     * IDLE with any other reason goes through PlayStateFunction.
     */
    override val playState = MediatorLiveData<PlayState>().apply {
        addSource(mediaStatus) { status ->
            val state = if (status != null && status.playerState == MediaStatus.PLAYER_STATE_IDLE &&
                status.idleReason == MediaStatus.IDLE_REASON_FINISHED
            ) {
                PlayState.COMPLETED
            } else {
                PlayStateFunction(this@ChromeCastRenderer).invoke(status?.playerState)
            }
            // A null mapping keeps the last value, so once set the play state is never cleared by
            // an unknown receiver state.
            if (state != null) value = state
        }
    }

    /**
     * Only PLAYING counts; BUFFERING, PAUSED and COMPLETED all read as not playing.
     */
    override val isPlaying: LiveData<Boolean> = playState.map { it == PlayState.PLAYING }

    override val position = MutableLiveData<Duration>()
    override val length = MutableLiveData<Duration>()

    /**
     * Choosing a track sends its id to the receiver. Audio uses its trackId and subtitles their
     * numeric id as a string. A null track turns that type off. The selected values are then
     * overwritten from the next status.
     */
    private val audioTracks = SelectableTracks<AudioTrack> { track -> selectMediaTrack(MediaTrack.TYPE_AUDIO, track?.trackId) }
    private val subtitlesTracks = SelectableTracks<SubtitleTrack> { track -> selectMediaTrack(MediaTrack.TYPE_TEXT, track?.id?.toString()) }

    /** The receiver picks the video quality itself, so only the adaptive entry is offered. */
    private val videoTracks = SelectableTracks<PlayerSettingsItem> { }.apply {
        // The selection callback above does nothing, so choosing this single entry never reaches
        // the receiver.
        val adaptive = VideoTrackFactory.create(null)
        available.value = setOf(adaptive)
        selected.value = adaptive
    }

    override val audioTrackSelector: TrackSelector<AudioTrack> get() = audioTracks
    override val videoTrackSelector: TrackSelector<PlayerSettingsItem> get() = videoTracks
    override val subtitlesTrackSelector: TrackSelector<SubtitleTrack> get() = subtitlesTracks

    /** The stream volume of the receiver, 0 to 100. */
    override var volume: Int?
        get() = mediaStatus.value?.streamVolume?.let { (it * 100).toInt() }
        set(value) {
            // Scales 0 to 100 to the receiver's 0.0 to 1.0: 50 is sent as 0.5, and a reported 0.5
            // reads back as 50. A null value sends nothing.
            if (value != null) remoteMediaClient.setStreamVolume(value / 100.0)
        }

    private val statusCallback = object : RemoteMediaClient.Callback() {
        // Any status change re-reads the whole status rather than the change alone.
        override fun onStatusUpdated() = resetObservers()
    }

    /**
     * Both values arrive in milliseconds. For example, progressMs 90000 becomes a 90-second
     * position.
     */
    private val progressListener = RemoteMediaClient.ProgressListener { progressMs, durationMs ->
        position.value = Duration.ofMillis(progressMs)
        length.value = Duration.ofMillis(durationMs)
    }

    init {
        remoteMediaClient.registerCallback(statusCallback)
        remoteMediaClient.addProgressListener(progressListener, PROGRESS_PERIOD_MS)
        // Reads a session that may already be playing, so tracks and state are filled before the
        // first update arrives.
        resetObservers()
    }

    /** Reads the receiver's status again, so every state above follows the last command. */
    fun resetObservers() {
        val status = remoteMediaClient.mediaStatus
        mediaStatus.value = status
        val tracks = status?.mediaInfo?.mediaTracks.orEmpty()
        // Holds the active ids of every track type; the filters below split them by type.
        val activeIds = status?.activeTrackIds?.toList().orEmpty()
        audioTracks.available.value = tracks.filter { it.type == MediaTrack.TYPE_AUDIO }.map { CastMediaAudioTrack(it) }.toSet()
        // The first active audio track becomes the selection; with none active the selection is
        // null.
        audioTracks.selected.value = tracks.firstOrNull { it.type == MediaTrack.TYPE_AUDIO && it.id in activeIds }?.let { CastMediaAudioTrack(it) }
        subtitlesTracks.available.value = tracks.filter { it.type == MediaTrack.TYPE_TEXT }.map { CastMediaSubtitlesTrack(it) }.toSet()
        subtitlesTracks.selected.value = tracks.firstOrNull { it.type == MediaTrack.TYPE_TEXT && it.id in activeIds }?.let { CastMediaSubtitlesTrack(it) }
        // Called on every status update with the active ids of all types, even when they have not
        // changed.
        onTrackChangeCallback(activeIds)
    }

    /** A command's media error becomes this renderer's error; a command without one clears it. */
    fun handleMediaError(error: MediaError?) {
        // A null error clears the previous one, so a later command without an error removes a
        // stale one.
        errorData.value = error?.let { RendererException(id, false, MediaErrorException(it)) }
    }

    fun getPlayState(playerState: Int?): PlayState? = when (playerState) {
        MediaStatus.PLAYER_STATE_PLAYING -> PlayState.PLAYING
        MediaStatus.PLAYER_STATE_PAUSED -> PlayState.PAUSED
        // Both loading and buffering show as BUFFERING, and any state not listed gives null.
        MediaStatus.PLAYER_STATE_BUFFERING, MediaStatus.PLAYER_STATE_LOADING -> PlayState.BUFFERING
        MediaStatus.PLAYER_STATE_IDLE -> PlayState.IDLE
        else -> null
    }

    /** Makes [trackId] the active track of [type]; the active tracks of the other types stay. */
    private fun selectMediaTrack(type: Int, trackId: String?) {
        val tracks = mediaStatus.value?.mediaInfo?.mediaTracks.orEmpty()
        // Keeps every active id that is not a track of this type, including ids missing from the
        // track list. For example, with active [1 audio, 5 text], choosing audio "3" keeps 5 and
        // sends [5, 3]. Choosing no subtitles keeps 1 and sends [1].
        val otherIds = mediaStatus.value?.activeTrackIds?.filter { id -> tracks.none { it.id == id && it.type == type } }.orEmpty()
        // An id that does not parse as a Long is dropped, which leaves the type with no active
        // track.
        val ids = otherIds + listOfNotNull(trackId?.toLongOrNull())
        // Re-reads the status once the request completes, whatever its outcome.
        remoteMediaClient.setActiveMediaTracks(ids.toLongArray()).setResultCallback { resetObservers() }
    }

    /**
     * Loads the DASH stream of [item] (an AVC1 source first) with its Widevine licence; [callback]
     * gets the length the receiver reports, or the failure.
     */
    override fun load(item: RenderItem, reset: Boolean, callback: (Result<Duration?>) -> Unit) {
        // Cleared before the source check, so a reset load that fails on sources still leaves no
        // item.
        if (reset) currentItem.value = null
        val source = item.sources[Video.Format.DASH]?.let { sources ->
            sources.firstOrNull { it.videoCodec == Video.Codec.AVC1 } ?: sources.firstOrNull()
        }
        // Without DASH sources, or with an empty DASH list, the load fails here and nothing is
        // sent to the receiver.
        if (source == null) {
            callback(Result.failure(NoSourcesException(Video.Format.DASH)))
            return
        }
        // Set before the receiver accepts the load, so it already holds the new source's ratio if
        // the load later fails.
        aspectRatioData.value = source.aspectRatio
        val playItem = item.playItem
        val metadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_GENERIC).apply {
            playItem.metadata.title?.let { putString(MediaMetadata.KEY_TITLE, it) }
            playItem.metadata.thumbnailUrl?.let { addImage(WebImage(Uri.parse(it.toString()))) }
        }
        // licenseUrl is null when the item has no Widevine URL. The whole item travels as
        // customData, which toRenderItem reads back.
        val customData = ChromeCastPlayerCustomData(
            productId = playItem.productId,
            licenseUrl = item.drmUrls[Drm.Type.WIDEVINE],
            streamType = Video.Format.DASH.name.lowercase(),
            subtitles = item.subtitles,
            customData = item,
        )
        // Live items stream as LIVE and every other video type as BUFFERED. Playback starts from
        // the item's position, or 0 ms when it has none.
        val mediaInfo = MediaInfo.Builder(source.src.toString())
            .setStreamType(if (playItem.videoType == Video.Type.LIVE) MediaInfo.STREAM_TYPE_LIVE else MediaInfo.STREAM_TYPE_BUFFERED)
            .setContentType("application/dash+xml")
            .setMetadata(metadata)
            .setCustomData(JSONObject(json.encodeToString(ChromeCastPlayerCustomData.serializer(), customData)))
            .build()
        val request = MediaLoadRequestData.Builder()
            .setMediaInfo(mediaInfo)
            .setAutoplay(true)
            .setCurrentTime(playItem.position?.toMillis() ?: 0L)
            .build()
        AppLogger.d(TAG, "Load $playItem", null)
        // The outcome, including the length the receiver reports, reaches the callback through
        // LoadResultCallback.
        remoteMediaClient.load(request).setResultCallback(LoadResultCallback(this, item, callback))
    }

    override fun play() {
        remoteMediaClient.play().setResultCallback(PlayResultCallback(this))
    }

    override fun pause() {
        remoteMediaClient.pause().setResultCallback(PauseResultCallback(this))
    }

    override fun stop() {
        remoteMediaClient.stop().setResultCallback(StopResultCallback(this))
    }

    override fun seek(position: Duration) {
        // The receiver takes milliseconds, so 1 min 30 s is sent as 90000.
        remoteMediaClient.seek(position.toMillis()).setResultCallback(SeekToResultCallback(this))
    }

    /** Drops the loaded item and stops the receiver. */
    override fun reset() {
        // Cleared before the stop command, so loadedItem reads null even if stopping fails.
        currentItem.value = null
        stop()
    }

    /** The receiver needs no preparation before the next load. */
    override fun prepare() = Unit

    /** Stops following the session; the player calls it once the session has ended. */
    override fun release() {
        // Only detaches this renderer; playback on the receiver is left as it is.
        remoteMediaClient.removeProgressListener(progressListener)
        remoteMediaClient.unregisterCallback(statusCallback)
    }

    override fun toString(): String = id

    private companion object {
        const val TAG = "n7.ChromeCastRenderer"
        /**
         * Position and length update about once a second.
         */
        const val PROGRESS_PERIOD_MS = 1000L
    }
}
