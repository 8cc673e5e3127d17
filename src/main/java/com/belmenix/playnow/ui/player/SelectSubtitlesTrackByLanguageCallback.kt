/*
 * Selects, for the given video track type, the subtitle track whose language equals the configured
 * language.
 */
package com.belmenix.playnow.ui.player

import tracks.SubtitleTrack
import tracks.SubtitlesTrackUtils
import com.belmenix.playnow.player.renderer.TrackSelector
import com.belmenix.playnow.player.renderer.VideoTrackType

internal class SelectSubtitlesTrackByLanguageCallback(
    private val trackSelector: TrackSelector<SubtitleTrack>,
    private val videoTrackType: VideoTrackType,
    private val language: String
) : (Set<SubtitleTrack>?) -> Unit {

    override fun invoke(tracks: Set<SubtitleTrack>?) {
        // Null tracks or no match give null, which still goes to selectTrack; with several
        // matches, the set's iteration order decides.
        val selected = tracks?.find { SubtitlesTrackUtils.getLanguage(it) == language }
        trackSelector.selectTrack(selected, videoTrackType)
    }
}
