/*
 * Wraps a track renderer: reads and selections go to the delegate, and each selection is then
 * passed to d_2.S along with the flag repository.
 */
package app.tracks

import androidx.lifecycle.LiveData
import app.callbacks2.TrackRenderer
import app.media2.AudioItem
import app.playnow.callbacks.FlagRepository
import app.rating.SwitchedLambda
import com.bumptech.glide.d_2
import com.belmenix.playnow.player.renderer.VideoTrackType

class PreferredTrackSelector(
    private val delegate: TrackRenderer,
    val tracksRepository: FlagRepository,
) : TrackRenderer {

    override fun getTrackCount(): LiveData<*> = delegate.getTrackCount()

    override fun getTrackList(): LiveData<*> = delegate.getTrackList()

    override fun selectTrack(
        track: Any?,
        forType: VideoTrackType,
    ) {
        // The delegate switches the track first. SwitchedLambda then gets 14 for audio items and
        // 15 for any other track.
        delegate.selectTrack(track, forType)
        // Remembers the selection as the preferred track for this type.
        d_2.S(tracksRepository, SwitchedLambda(track, forType, this, if (track is AudioItem) 14 else 15))
    }
}
