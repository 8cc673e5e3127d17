package app.callbacks2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.livedata.mapNonNull
import app.profile.FunctionObserver
import com.belmenix.playnow.player.renderer.VideoTrackType

/**
 * Track renderer that either forwards selections to a callback ([kind] 0)
 * or to the renderer currently held by a LiveData ([kind] 1).
 */
class TrackDispatcher : TrackRenderer {
  /**
   * kind 0 comes from the lambda constructor, where target is a function. kind 1 comes from the
   * MediatorLiveData constructor, where target is that MediatorLiveData.
   */
  val kind: Int
  val target: Any?
  var callback: Any?
  val primary: MutableLiveData<Any?>
  val secondary: MutableLiveData<Any?>

  constructor(target: (Any?) -> Unit, callback: ((Any?) -> Any?)?) {
    kind = 0
    this.target = target
    this.callback = callback as Any?
    primary = MutableLiveData<Any?>()
    secondary = MutableLiveData<Any?>()
  }

  constructor(target: MediatorLiveData<Any?>) {
    kind = 1
    this.target = target
    callback = null
    // In kind 1, primary and secondary follow the held renderer's track list and track count
    // through ValueMapper kinds 2 and 3.
    primary = mapNonNull(target, ValueMapper(2))
    secondary = mapNonNull(target, ValueMapper(3))
    val function: (Any?) -> Any? = { track -> if ((this.target as LiveData<*>).value != null) this.callback = track; Unit }
    secondary.observeForever(FunctionObserver(2, function))
  }

  override fun selectTrack(track: Any?, forType: VideoTrackType) {
    if (kind != 0) {
      // With no renderer held, the selection is dropped.
      val renderer = (target as LiveData<*>).value as TrackRenderer?
      if (renderer != null) {
        renderer.selectTrack(track, forType)
      }
    } else {
      (target as (Any?) -> Unit).invoke(track)
    }
  }

  /**
   * Both branches return primary; kind 1 only asserts that it is an MediatorLiveData.
   */
  override fun getTrackList(): LiveData<Any?> =
    if (kind != 0) primary as MediatorLiveData<Any?> else primary

  override fun getTrackCount(): LiveData<Any?> =
    if (kind != 0) secondary as MediatorLiveData<Any?> else secondary

  /**
   * Publishes the offered tracks and the selected one; a callback that prefers another of the
   * tracks selects that one instead (as TaskRunner kind 0 does).
   */
  operator fun invoke(tracks: Set<*>, selected: Any?) {
    primary.value = tracks
    val preferred = (callback as ((Set<*>) -> Any?)?)?.invoke(tracks) ?: selected
    if (preferred != selected) (target as (Any?) -> Any?).invoke(preferred) else secondary.value = selected
  }
}
