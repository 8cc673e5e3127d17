package track

import java.util.Locale

/*
 * The renderer layer's names for the track types of app.media2.
 */
typealias AudioTrack = app.media2.AudioItem
typealias SubtitleTrack = app.media2.PlayerTracks
typealias SubtitlesTrack = app.media2.PlayerTracks
typealias VideoTrack = app.media2.VideoTrack
typealias PlayerSettingsItem = app.media2.VideoTrack
typealias DisabledSubtitlesTrack = app.media2.NoSubtitlesTrack

object AudioTrackUtils {
    /** The language the track declares, or null when it declares none. */
    @JvmStatic
    fun getLanguage(track: AudioTrack): String? = track.language

    /** The track's language as a locale, or null when it declares none. */
    @JvmStatic
    fun getLocale(track: AudioTrack): Locale? = track.language?.let(::Locale)
}

object SubtitlesTrackUtils {
    /** The language the track declares, or null when it declares none. */
    @JvmStatic
    fun getLanguage(track: SubtitleTrack): String? = track.language

    /** The track's language as a locale, or null when it declares none. */
    @JvmStatic
    fun getLocale(track: SubtitleTrack): Locale? = track.language?.let(::Locale)
}
