/*
 * Picks, from a set of tracks, the first one whose ISO-3 language equals trackKey. It passes that
 * track to one of source's renderers, along with the track type of the current play item. Kind 0
 * reads the set as audio items and selects on the subtitle renderer. Any other kind reads it as
 * player tracks and selects on the audio renderer.
 */
package app.callbacks2

import app.media2.AudioItem
import app.media2.PlayerTracks
import app.media2.toIso3Language
import com.belmenix.playnow.player.renderer.RenderItem
import com.belmenix.playnow.player.renderer.VideoTrackType

/** Selects the track whose language key equals [trackKey]. */
class TrackSelectionHandler(
  val source: Renderer,
  val renderState: RendererManager,
  val trackKey: String,
  val kind: Int,
) : (Any?) -> Any? {
  override fun invoke(tracks: Any?): Any? {
    when (kind) {
      0 -> {
        // A null set or no matching language still calls selectTrack, with null as the track.
        val iterable = tracks as Set<*>?
        val audio = iterable
          ?.firstOrNull { (it as AudioItem).toIso3Language() == trackKey } as AudioItem?
        val renderer = source.getSubtitleRenderer()
        // With no current item, or no play item, fromVideoType receives null.
        val item = renderState.currentItem.value as RenderItem?
        renderer.selectTrack(audio, VideoTrackType.fromVideoType(item?.playItem?.videoType))
        return Unit
      }

      else -> {
        val iterable = tracks as Set<*>?
        val playerTracks = iterable
          ?.firstOrNull { (it as PlayerTracks).toIso3Language() == trackKey } as PlayerTracks?
        val renderer = source.getAudioRenderer()
        val item = renderState.currentItem.value as RenderItem?
        renderer.selectTrack(playerTracks, VideoTrackType.fromVideoType(item?.playItem?.videoType))
        return Unit
      }
    }
  }
}
