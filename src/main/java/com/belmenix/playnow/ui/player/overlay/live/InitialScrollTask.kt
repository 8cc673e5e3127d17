/*
 * Scrolls the channel list to the middle of the adapter's range, so that the wrapping list can be
 * scrolled in either direction from the start.
 */
package com.belmenix.playnow.ui.player.overlay.live

import androidx.recyclerview.widget.RecyclerView
import com.belmenix.playnow.AppLogger

class InitialScrollTask(
    private val overlay: LivePlayerOverlayController,
    private val recycler: RecyclerView,
) : Runnable {
    override fun run() {
        val adapter = overlay.livesAdapter
        // When no channels are set yet, itemCount is 0 and this scrolls to 0; with channels it is
        // Integer.MAX_VALUE / 2 = 1073741823.
        val initialIndex = adapter.itemCount / 2
        AppLogger.w("n7.LivePlayerOverlay", "Initial scroll to $initialIndex   ", null)
        recycler.scrollToPosition(initialIndex)
    }
}
