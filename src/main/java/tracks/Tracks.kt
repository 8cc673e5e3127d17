package tracks

/*
 * The player screen's names for the track types of app.media2.
 */
typealias AudioTrack = app.media2.AudioItem
typealias SubtitleTrack = app.media2.PlayerTracks
typealias PlayerSettingsItem = app.media2.VideoTrack
typealias SubtitlesTrackUtils = track.SubtitlesTrackUtils

/** The language the audio track declares, or null when it declares none. */
fun getLanguage(track: AudioTrack): String? = track.language
