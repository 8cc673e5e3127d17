package playback

/**
 * Where an item to be played comes from, for the access checks made before playback: its kind and
 * the live channel it belongs to, when it belongs to one.
 */
abstract class PlaybackSource(val kind: Int, private val liveId: Long?) {
    /** The live channel whose access decides whether the item may be played, or null. */
    open fun targetLiveId(): Long? = liveId
}
