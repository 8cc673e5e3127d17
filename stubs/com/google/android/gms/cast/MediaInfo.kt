// Stand-in for com.google.android.gms.cast.MediaInfo (play-services-cast, not served):
// description of a media item sent to a cast receiver (built with MediaInfo.Builder).
package com.google.android.gms.cast

import org.json.JSONObject

/**
 * Equality here is by identity, since no equals is overridden, unlike the library's MediaInfo,
 * which compares its fields.
 */
class MediaInfo private constructor(
    val contentId: String?,
    val streamType: Int,
    val contentType: String?,
    val metadata: MediaMetadata?,
    val streamDuration: Long,
    val mediaTracks: List<MediaTrack>?,
    val customData: JSONObject?
) {
    class Builder(private val contentId: String?) {
        private var streamType = STREAM_TYPE_INVALID
        private var contentType: String? = null
        private var metadata: MediaMetadata? = null
        private var streamDuration = UNKNOWN_DURATION
        private var mediaTracks: List<MediaTrack>? = null
        private var customData: JSONObject? = null

        fun setStreamType(streamType: Int) = apply { this.streamType = streamType }
        fun setContentType(contentType: String?) = apply { this.contentType = contentType }
        fun setMetadata(metadata: MediaMetadata?) = apply { this.metadata = metadata }
        fun setStreamDuration(duration: Long) = apply { this.streamDuration = duration }
        fun setMediaTracks(tracks: List<MediaTrack>?) = apply { this.mediaTracks = tracks }
        fun setCustomData(customData: JSONObject?) = apply { this.customData = customData }

        fun build(): MediaInfo =
            MediaInfo(contentId, streamType, contentType, metadata, streamDuration, mediaTracks, customData)
    }

    override fun toString(): String =
        "MediaInfo(contentId=$contentId, streamType=$streamType, contentType=$contentType)"

    companion object {
        const val STREAM_TYPE_INVALID = -1
        const val STREAM_TYPE_NONE = 0
        const val STREAM_TYPE_BUFFERED = 1
        const val STREAM_TYPE_LIVE = 2
        const val UNKNOWN_DURATION = -1L
    }
}
