// Stand-in for com.google.android.gms.cast.framework.media.RemoteMediaClient (cast-framework,
// not served): media commands for the stand-in cast device's receiver. It keeps what load() was
// given and reports it back as its MediaStatus (media info, player state, position, active
// tracks, volume); play, pause, seek, stop and setActiveMediaTracks change that status. Each change
// calls the status listeners (a load also the metadata listeners) and the progress listeners,
// which are also called every period while it plays. Before the first load there is no media
// session and the commands fail, as the real client answers without one.
package com.google.android.gms.cast.framework.media

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.google.android.gms.cast.MediaError
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.PendingResult
import com.google.android.gms.common.api.Result
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.common.api.Status
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

class RemoteMediaClient internal constructor() {

    /** Result of one media command. */
    interface MediaChannelResult : Result {
        val mediaError: MediaError?
        val customData: JSONObject?
    }

    /** Listener of the stream position, called every period while playing. */
    fun interface ProgressListener {
        fun onProgressUpdated(progressMs: Long, durationMs: Long)
    }

    /** Callbacks of receiver status changes. */
    abstract class Callback {
        open fun onStatusUpdated() {}
        open fun onMetadataUpdated() {}
        open fun onQueueStatusUpdated() {}
        open fun onPreloadStatusUpdated() {}
        open fun onSendingRemoteMediaRequest() {}
        open fun onAdBreakStatusUpdated() {}
        open fun onMediaError(error: MediaError) {}
    }

    private val callbacks = CopyOnWriteArrayList<Callback>()
    private val progressListeners = CopyOnWriteArrayList<Pair<ProgressListener, Long>>()
    private val handler = Handler(Looper.getMainLooper())
    private val progressTick = object : Runnable {
        override fun run() {
            reportProgress()
            scheduleProgress()
        }
    }

    /** The receiver's status; null before the first load. */
    private var status: MediaStatus? = null

    /** Where the position was last set, and when (elapsed real time), to follow it while playing. */
    private var positionMs = 0L
    private var positionSetAt = 0L
    private var mediaSessionId = 0L

    val namespace: String get() = NAMESPACE

    val mediaStatus: MediaStatus? get() = status?.let { copy(it, streamPosition = approximateStreamPosition) }
    val mediaInfo: MediaInfo? get() = status?.mediaInfo
    val playerState: Int get() = status?.playerState ?: MediaStatus.PLAYER_STATE_IDLE
    val isPlaying: Boolean get() = playerState == MediaStatus.PLAYER_STATE_PLAYING
    val isLiveStream: Boolean get() = mediaInfo?.streamType == MediaInfo.STREAM_TYPE_LIVE
    val approximateStreamPosition: Long
        get() = if (isPlaying) positionMs + (SystemClock.elapsedRealtime() - positionSetAt) else positionMs
    val streamDuration: Long get() = mediaInfo?.streamDuration?.takeIf { it > 0 } ?: 0L

    fun hasMediaSession(): Boolean = status != null

    fun registerCallback(callback: Callback) {
        callbacks.add(callback)
    }

    fun unregisterCallback(callback: Callback) {
        callbacks.remove(callback)
    }

    fun addProgressListener(listener: ProgressListener, periodMs: Long): Boolean {
        progressListeners.add(listener to periodMs)
        scheduleProgress()
        return true
    }

    fun removeProgressListener(listener: ProgressListener) {
        progressListeners.removeAll { it.first === listener }
        if (progressListeners.isEmpty()) handler.removeCallbacks(progressTick)
    }

    fun load(request: MediaLoadRequestData): PendingResult<MediaChannelResult> {
        mediaSessionId++
        setPosition(request.currentTime.coerceAtLeast(0L))
        status = MediaStatus(
            mediaSessionId, request.mediaInfo,
            if (request.autoplay != false) MediaStatus.PLAYER_STATE_PLAYING else MediaStatus.PLAYER_STATE_PAUSED,
            MediaStatus.IDLE_REASON_NONE, positionMs, request.activeTrackIds, null, request.customData,
            status?.streamVolume ?: 1.0
        )
        callbacks.forEach { it.onMetadataUpdated() }
        return changed()
    }

    fun play(): PendingResult<MediaChannelResult> = update { setState(it, MediaStatus.PLAYER_STATE_PLAYING) }

    fun pause(): PendingResult<MediaChannelResult> = update {
        setPosition(approximateStreamPosition)
        setState(it, MediaStatus.PLAYER_STATE_PAUSED)
    }

    fun stop(): PendingResult<MediaChannelResult> = update {
        setPosition(approximateStreamPosition)
        copy(it, playerState = MediaStatus.PLAYER_STATE_IDLE, idleReason = MediaStatus.IDLE_REASON_CANCELED)
    }

    fun seek(positionMs: Long): PendingResult<MediaChannelResult> = update {
        setPosition(positionMs.coerceAtLeast(0L))
        copy(it, streamPosition = this.positionMs)
    }

    /** The receiver holds a single item, so there is no item before or after it: nothing changes. */
    fun queuePrev(customData: JSONObject?): PendingResult<MediaChannelResult> = update { it }

    fun queueNext(customData: JSONObject?): PendingResult<MediaChannelResult> = update { it }

    fun setActiveMediaTracks(trackIds: LongArray): PendingResult<MediaChannelResult> =
        update { copy(it, activeTrackIds = trackIds.copyOf()) }

    fun setStreamVolume(volume: Double): PendingResult<MediaChannelResult> =
        update { copy(it, streamVolume = volume) }

    private fun setState(current: MediaStatus, playerState: Int): MediaStatus {
        setPosition(approximateStreamPosition)
        return copy(current, playerState = playerState, idleReason = MediaStatus.IDLE_REASON_NONE)
    }

    private fun setPosition(position: Long) {
        positionMs = position
        positionSetAt = SystemClock.elapsedRealtime()
    }

    /** Applies [change] to the status; without a media session the command fails. */
    private fun update(change: (MediaStatus) -> MediaStatus): PendingResult<MediaChannelResult> {
        val current = status
            ?: return CompletedResult(ChannelResult(Status(STATUS_NO_MEDIA_SESSION, "No current media session")))
        status = change(current)
        return changed()
    }

    private fun changed(): PendingResult<MediaChannelResult> {
        callbacks.forEach { it.onStatusUpdated() }
        reportProgress()
        scheduleProgress()
        return CompletedResult(ChannelResult(Status(CommonStatusCodes.SUCCESS)))
    }

    private fun reportProgress() {
        if (status == null) return
        val position = approximateStreamPosition
        progressListeners.forEach { it.first.onProgressUpdated(position, streamDuration) }
    }

    /** While playing, the progress listeners are called again after the shortest period asked for. */
    private fun scheduleProgress() {
        handler.removeCallbacks(progressTick)
        val period = progressListeners.minOfOrNull { it.second } ?: return
        if (isPlaying && period > 0) handler.postDelayed(progressTick, period)
    }

    private fun copy(
        from: MediaStatus,
        playerState: Int = from.playerState,
        idleReason: Int = from.idleReason,
        streamPosition: Long = positionMs,
        activeTrackIds: LongArray? = from.activeTrackIds,
        streamVolume: Double = from.streamVolume
    ) = MediaStatus(
        from.mediaSessionId, from.mediaInfo, playerState, idleReason, streamPosition, activeTrackIds,
        from.liveSeekableRange, from.customData, streamVolume
    )

    private class ChannelResult(private val status: Status) : MediaChannelResult {
        override fun getStatus(): Status = status
        override val mediaError: MediaError? get() = null
        override val customData: JSONObject? get() = null
    }

    /** A pending result that is already complete: callbacks run at once. */
    internal class CompletedResult<R : Result>(private val result: R) : PendingResult<R>() {
        private var canceled = false
        override fun await(): R = result
        override fun await(time: Long, unit: TimeUnit): R = result
        override fun cancel() {
            canceled = true
        }
        override fun isCanceled(): Boolean = canceled
        override fun setResultCallback(callback: ResultCallback<in R>) {
            if (!canceled) callback.onResult(result)
        }
        override fun setResultCallback(callback: ResultCallback<in R>, time: Long, unit: TimeUnit) {
            setResultCallback(callback)
        }
    }

    companion object {
        const val NAMESPACE = "urn:x-cast:com.google.cast.media"
        const val STATUS_NO_MEDIA_SESSION = 2100
    }
}
