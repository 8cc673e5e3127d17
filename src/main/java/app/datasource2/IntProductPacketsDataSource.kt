/*
 * Fetches internal product packets through the packets controller, passing true, and logs clear
 * and refresh before handing them to the base class.
 */
package app.datasource2

import android.util.Log
import com.belmenix.playnow.TagLog
import com.belmenix.playnow.api.v2.packets.PacketsController

class IntProductPacketsDataSource(
    private val packetsController: PacketsController,
    logger: TagLog,
) : DeactivatePacketDialogCompanion(logger, "n7.IntProductPacketsDS") {
    companion object {
        private const val TAG = "n7.IntProductPacketsDS"
    }

    override fun clear() {
        Log.d(TAG, "Clear")
        super.clear()
    }

    override fun refresh() {
        Log.d(TAG, "Refresh")
        super.refresh()
    }

    override fun fetchPackets() =
        packetsController.getInternalProductPackets(true)
}
