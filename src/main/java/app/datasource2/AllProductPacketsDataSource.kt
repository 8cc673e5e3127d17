/*
 * Hands the DeactivatePacketDialogCompanion base the subscriber and account product packets as its
 * packet source, gives the base TAG, and logs each clear and refresh before passing it on to the
 * base.
 */
package app.datasource2

import android.util.Log
import com.belmenix.playnow.TagLog
import com.belmenix.playnow.api.v2.packets.PacketsController

class AllProductPacketsDataSource(
	private val packetController: PacketsController,
	logger: TagLog
) : DeactivatePacketDialogCompanion(logger, TAG) {
	
	override fun getPackets() =
		packetController.getSubscribersAndAccountProductPackets(null, true)
	
	override fun clear() {
		Log.d(TAG, "Clear")
		super.clear()
	}
	
	override fun refresh() {
		Log.d(TAG, "Refresh")
		super.refresh()
	}
	
	companion object {
		private const val TAG = "n7.AllProductPacketsDS"
	}
}
