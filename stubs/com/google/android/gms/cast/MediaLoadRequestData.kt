// Stand-in for com.google.android.gms.cast.MediaLoadRequestData (play-services-cast, not served):
// the parameters of one load request sent to a cast receiver.
package com.google.android.gms.cast

import org.json.JSONObject

class MediaLoadRequestData(
    val mediaInfo: MediaInfo?,
    val queueData: MediaQueueData?,
    val autoplay: Boolean?,
    val currentTime: Long,
    val playbackRate: Double,
    val activeTrackIds: LongArray?,
    val customData: JSONObject?,
    val credentials: String?,
    val credentialsType: String?,
    val atvCredentials: String?,
    val atvCredentialsType: String?,
    val requestId: Long
) {
    class Builder {
        private var mediaInfo: MediaInfo? = null
        private var autoplay: Boolean? = true
        private var currentTime = 0L
        private var playbackRate = 1.0
        private var activeTrackIds: LongArray? = null
        private var customData: JSONObject? = null

        fun setMediaInfo(mediaInfo: MediaInfo?) = apply { this.mediaInfo = mediaInfo }
        fun setAutoplay(autoplay: Boolean?) = apply { this.autoplay = autoplay }
        fun setCurrentTime(currentTime: Long) = apply { this.currentTime = currentTime }
        fun setPlaybackRate(rate: Double) = apply {
            require(rate in 0.5..2.0) { "playbackRate must be between PLAYBACK_RATE_MIN and PLAYBACK_RATE_MAX" }
            this.playbackRate = rate
        }
        fun setActiveTrackIds(ids: LongArray?) = apply { this.activeTrackIds = ids }
        fun setCustomData(customData: JSONObject?) = apply { this.customData = customData }

        /**
         * Queue data and credentials stay null and the request ID stays 0 in this stub, whose
         * builder has no setters for them, unlike the library's builder, which offers setQueueData
         * and setCredentials.
         */
        fun build(): MediaLoadRequestData = MediaLoadRequestData(
            mediaInfo, null, autoplay, currentTime, playbackRate, activeTrackIds, customData,
            null, null, null, null, 0L
        )
    }
}
