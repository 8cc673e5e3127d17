/*
 * Reports each player switch into buffering as a custom BUFFERING event carrying the helper's
 * pending CDN.
 */
package app.analytics.media3

import android.util.Log
import androidx.media3.common.Player

internal class BufferingStateListener(
    private val helper: NpawAnalyticsHelper,
) : Player.Listener {

    override fun onPlaybackStateChanged(state: Int) {
        if (state == Player.STATE_BUFFERING) {
            // Nothing is sent unless both a pending CDN and an adapter exist.
            val cdn = helper.pendingCdn ?: return
            val dims = mutableMapOf("current_cdn" to cdn)
            val playerAdapter = helper.videoAdapter?.playerAdapter ?: return
            Log.d("n7.NPawHelper", "fireEvent BUFFERING with $dims")
            playerAdapter.fireEvent("BUFFERING", dims)
        }
    }
}
