/*
 * Sorts each reported track collection with the given comparator and logs it through the
 * controller's logger under the player tag.
 */
package app.observers

import app.player.PlaybackController

/** Logs the [type] tracks the renderer offers, in [comparator] order. */
class TrackListObserver(
    private val controller: PlaybackController,
    private val type: String,
    private val comparator: Comparator<*>,
    private val kind: Int,
) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        // A null value skips the sort, so the log line shows the tracks as null and nothing fails.
        val tracks = (value as Collection<Any?>?)?.sortedWith(comparator as Comparator<Any?>)
        controller.logger.d("acme.Player", "Available $type tracks: $tracks", null)
    }
}
