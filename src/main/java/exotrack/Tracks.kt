/*
 * Wraps an ExoPlayer Format as the app's audio, subtitle or video track, reading each property
 * straight from the format on every access. Because they are data classes, two wrappers are equal
 * when their formats are equal.
 */
package exotrack

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import track.AudioTrack
import track.SubtitlesTrack
import track.VideoTrack

/** An audio track of the local (ExoPlayer) renderer. */
data class AudioTrackImpl(val format: Format) : AudioTrack {
    override val trackId: String? get() = format.id
    override val bitrate: Int get() = format.bitrate
    override val language: String? get() = format.language
    override val selectionFlags: Int get() = format.selectionFlags
}

/** A subtitles track of the local (ExoPlayer) renderer. */
data class SubtitlesTrackImpl(val format: Format) : SubtitlesTrack {
    override val id: Any? get() = format.id
    override val language: String? get() = format.language
    override val selectionFlags: Int get() = format.selectionFlags

    /**
     * Tests only the forced bit of the selection flags; other flags set alongside it do not change
     * the answer.
     */
    override fun isForced(): Boolean = format.selectionFlags and C.SELECTION_FLAG_FORCED != 0
}

/** A video track (one quality) of the local (ExoPlayer) renderer. */
data class VideoTrackImpl(val format: Format) : VideoTrack {
    override val trackId: String? get() = format.id
    override val bitrate: Int get() = format.bitrate
    /**
     * Format.NO_VALUE, meaning unknown, becomes null for width and height, while bitrate passes it
     * through unchanged.
     */
    override val width: Int? get() = format.width.takeIf { it != Format.NO_VALUE }
    override val height: Int? get() = format.height.takeIf { it != Format.NO_VALUE }
    /**
     * Reports non-adaptive for every format.
     */
    override val isAdaptive: Boolean get() = false
    override val codecs: String? get() = format.codecs
    override val mimeType: String? get() = format.sampleMimeType
}
