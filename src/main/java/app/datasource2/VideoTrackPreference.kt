package app.datasource2

import app.playnow.callbacks.FlagRepository
import com.belmenix.playnow.player.renderer.VideoTrackType

class VideoTrackPreference(private val userPlayerPreferences: FlagRepository) {
    var videoTrackType: VideoTrackType? = null

    companion object
}
