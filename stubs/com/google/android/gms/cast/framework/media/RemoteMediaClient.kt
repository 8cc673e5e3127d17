// Stand-in for com.google.android.gms.cast.framework.media.RemoteMediaClient (cast-framework,
// not served): media commands for a cast receiver. With no cast device ever connected there is
// no media session: every command completes at once with a failed status and no media error,
// as the real client answers when it has no session.
package com.google.android.gms.cast.framework.media

import com.google.android.gms.cast.MediaError
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaStatus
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
    private val progressListeners = CopyOnWriteArrayList<ProgressListener>()

    val namespace: String get() = NAMESPACE

    /** No receiver, so no status and no media. */
    val mediaStatus: MediaStatus? get() = null
    val mediaInfo: MediaInfo? get() = mediaStatus?.mediaInfo
    val playerState: Int get() = mediaStatus?.playerState ?: MediaStatus.PLAYER_STATE_IDLE
    val isPlaying: Boolean get() = playerState == MediaStatus.PLAYER_STATE_PLAYING
    val isLiveStream: Boolean get() = mediaInfo?.streamType == MediaInfo.STREAM_TYPE_LIVE
    val approximateStreamPosition: Long get() = mediaStatus?.streamPosition ?: 0L
    val streamDuration: Long get() = mediaInfo?.streamDuration ?: 0L

    fun hasMediaSession(): Boolean = mediaStatus != null

    fun registerCallback(callback: Callback) {
        callbacks.add(callback)
    }

    fun unregisterCallback(callback: Callback) {
        callbacks.remove(callback)
    }

    fun addProgressListener(listener: ProgressListener, periodMs: Long): Boolean {
        progressListeners.add(listener)
        return true
    }

    fun removeProgressListener(listener: ProgressListener) {
        progressListeners.remove(listener)
    }

    fun load(request: MediaLoadRequestData): PendingResult<MediaChannelResult> = noSession()
    fun play(): PendingResult<MediaChannelResult> = noSession()
    fun pause(): PendingResult<MediaChannelResult> = noSession()
    fun stop(): PendingResult<MediaChannelResult> = noSession()
    fun seek(positionMs: Long): PendingResult<MediaChannelResult> = noSession()
    fun queuePrev(customData: JSONObject?): PendingResult<MediaChannelResult> = noSession()
    fun queueNext(customData: JSONObject?): PendingResult<MediaChannelResult> = noSession()
    fun setActiveMediaTracks(trackIds: LongArray): PendingResult<MediaChannelResult> = noSession()
    fun setStreamVolume(volume: Double): PendingResult<MediaChannelResult> = noSession()

    private fun noSession(): PendingResult<MediaChannelResult> =
        CompletedResult(ChannelResult(Status(STATUS_NO_MEDIA_SESSION, "No current media session")))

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
