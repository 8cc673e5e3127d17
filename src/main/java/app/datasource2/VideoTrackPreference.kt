package app.datasource2

import app.media2.AudioItem
import app.media2.PlayerTracks
import app.media2.toIso3Language
import app.playnow.callbacks.FlagRepository
import com.belmenix.playnow.model.player.PreferredTracks
import com.belmenix.playnow.model.player.PreferredTracksData
import com.belmenix.playnow.player.renderer.VideoTrackType
import kotlinx.serialization.json.Json

class VideoTrackPreference(preferred: FlagRepository) {
    private val userPlayerPreferences: FlagRepository = preferred
    var videoTrackType: VideoTrackType? = null

    /** Among the offered audio [tracks], the one in the language and audio-description kind the user picked last. */
    fun audioDefault(tracks: Any?): Any? {
        val preferred = preferredData() ?: return null
        val language = preferred.audioLanguage ?: return null
        return (tracks as? Iterable<*>)?.filterIsInstance<AudioItem>()?.firstOrNull {
            it.toIso3Language() == language && it.isAudioDescription == preferred.withAudioDescription
        }
    }

    /** Among the offered subtitle [tracks], the one in the language the user picked last. */
    fun subtitleDefault(tracks: Any?): Any? {
        val language = preferredData()?.subtitleLanguage ?: return null
        return (tracks as? Iterable<*>)?.filterIsInstance<PlayerTracks>()?.firstOrNull { it.toIso3Language() == language }
    }

    /** The stored choice for the current video type: the saved object, or its JSON form as read back from the preferences. */
    private fun preferredData(): PreferredTracksData? {
        val type = videoTrackType ?: return null
        val stored = when (val value = userPlayerPreferences.value.value) {
            is PreferredTracks -> value
            is String -> runCatching { Json { ignoreUnknownKeys = true }.decodeFromString(PreferredTracks.serializer(), value) }.getOrNull()
            else -> null
        }
        return stored?.dataByVideoType?.get(type.name)
    }

    companion object
}
