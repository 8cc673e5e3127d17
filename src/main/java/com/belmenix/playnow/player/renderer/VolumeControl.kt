package com.belmenix.playnow.player.renderer

import track.AudioTrack
import track.PlayerSettingsItem
import track.SubtitleTrack

/**
 * The volume and the track choices of the renderer in use.
 */
interface VolumeControl {
    var volume: Int?

    val videoTracks: TrackSelector<PlayerSettingsItem>
    val audioTracks: TrackSelector<AudioTrack>
    val subtitleTracks: TrackSelector<SubtitleTrack>
}
