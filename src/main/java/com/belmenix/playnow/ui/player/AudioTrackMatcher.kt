/*
 * Callback that, given the available audio tracks, has the track selector pick the first one in
 * the configured language for a video track type.
 */
package com.belmenix.playnow.ui.player

import tracks.AudioTrack
import tracks.getLanguage
import com.belmenix.playnow.player.renderer.TrackSelector
import com.belmenix.playnow.player.renderer.VideoTrackType

private class AudioTrackMatcher(
    private val trackSelector: TrackSelector<AudioTrack>,
    private val videoTrackType: VideoTrackType,
    private val language: String,
) : (Set<AudioTrack>?) -> Unit {
    override fun invoke(audioTracks: Set<AudioTrack>?) = applyAudioTrackMatch(audioTracks)

    private fun applyAudioTrackMatch(audioTracks: Set<AudioTrack>?) {
        // A null set or no language match selects null.
        trackSelector.selectTrack(
            audioTracks?.firstOrNull { getLanguage(it) == language },
            videoTrackType,
        )
    }
}
