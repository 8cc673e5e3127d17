package com.belmenix.playnow.player.renderer

import androidx.lifecycle.LiveData
import com.belmenix.common.math.Rational
import track.AudioTrack
import track.SubtitlesTrack
import track.VideoTrack

/**
 * Keeps the audio, video and subtitles tracks of the local player and applies the choices made
 * among them.
 */
interface TrackHolder {
    val audioTracks: SelectableTracks<AudioTrack>
    val videoTracks: SelectableTracks<VideoTrack>
    val subtitlesTracks: SelectableTracks<SubtitlesTrack>

    /** The aspect ratio of the selected video track. */
    val aspectRatio: LiveData<Rational>

    /** The bitrate cap of adaptive video, or null when there is none. */
    fun getMaxBitrate(): Int?

    /** Caps the bitrate that adaptive video may pick; null lifts the cap. */
    fun constrainMaxBitrateOfAdaptiveVideoStream(bitrate: Int?)
}
