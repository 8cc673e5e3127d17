package tracks

import app.callbacks2.RendererSource
import app.playnow.callbacks.FlagRepository
import app.tracks.PreferredTrackSelector

/**
 * The player's video, audio and subtitle track lists as the settings screens choose from them:
 * each choice goes to the renderer and is stored as the preferred track in [tracksRepository].
 */
class TrackSelection(source: RendererSource, tracksRepository: FlagRepository) {
    val videoSelector = PreferredTrackSelector(source.videoRenderer, tracksRepository)
    val audioSelector = PreferredTrackSelector(source.audioRenderer, tracksRepository)
    val subtitleRenderer = PreferredTrackSelector(source.subtitleRenderer, tracksRepository)
}
