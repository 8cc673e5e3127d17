// Stand-in for com.google.android.gms.cast.MediaStatus (play-services-cast, not served):
// the playback state a cast receiver reports for its current media session.
package com.google.android.gms.cast

import org.json.JSONObject

class MediaStatus(
    val mediaSessionId: Long,
    val mediaInfo: MediaInfo?,
    val playerState: Int,
    val idleReason: Int,
    val streamPosition: Long,
    val activeTrackIds: LongArray?,
    val liveSeekableRange: MediaLiveSeekableRange?,
    val customData: JSONObject?,
    val streamVolume: Double = 1.0
) {
    /**
     * Always false in this stub, whereas the library checks the command against the commands the
     * receiver reports as supported.
     */
    fun isMediaCommandSupported(command: Long): Boolean = false

    override fun toString(): String =
        "MediaStatus(session=$mediaSessionId, playerState=$playerState, idleReason=$idleReason)"

    companion object {
        const val PLAYER_STATE_UNKNOWN = 0
        const val PLAYER_STATE_IDLE = 1
        const val PLAYER_STATE_PLAYING = 2
        const val PLAYER_STATE_PAUSED = 3
        const val PLAYER_STATE_BUFFERING = 4
        const val PLAYER_STATE_LOADING = 5

        const val IDLE_REASON_NONE = 0
        const val IDLE_REASON_FINISHED = 1
        const val IDLE_REASON_CANCELED = 2
        const val IDLE_REASON_INTERRUPTED = 3
        const val IDLE_REASON_ERROR = 4
    }
}
