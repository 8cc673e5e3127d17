/*
 * Supplies per-type track renderers for casting that expose a track-list LiveData but ignore
 * selection. The constants tell each instance which track kind it serves.
 */
package cast.player

import app.callbacks2.TrackRenderer

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.belmenix.playnow.player.renderer.VideoTrackType

internal const val TRACK_TYPE_VIDEO = 0
internal const val TRACK_TYPE_SUBTITLE = 1
internal const val TRACK_TYPE_AUDIO = 2

internal class TrackObserver(private val trackType: Int) : TrackRenderer {

    val trackData = MutableLiveData<Any?>()

    // Track selection is not forwarded to the receiver.
    override fun selectTrack(track: Any?, forType: VideoTrackType) {
    }

    override fun getTrackList(): LiveData<Any?> = trackData

    /**
     * Returns a new, empty LiveData on every call.
     */
    override fun getTrackCount(): LiveData<Int?> = MutableLiveData()
}
