/*
 * Moves the deactivation dialog to its second step by hiding the loader and first panel, showing
 * the second, refreshing the packets and setting loading; the other action only posts this step to
 * the activity UI thread.
 */
package com.belmenix.playnow.ui.common.purchase.packet

import android.view.View
import extensions.runOnActivityUi

class DeactivatePacketDialogAction(
    val fragment: DeactivatePacketDialog
) : () -> Unit {
    override fun invoke() {
        with(fragment) {
            binding!!.loader.visibility = View.GONE
            binding!!.firstDialog.visibility = View.GONE
            binding!!.secondDialog.visibility = View.VISIBLE

            packetViewModel.packetsSource.refresh()
            packetViewModel.loading.value = true
        }
    }
}

class DeactivatePacketDialogErrorAction(
    val fragment: DeactivatePacketDialog
) : () -> Unit {
    override fun invoke() {
        fragment.runOnActivityUi(DeactivatePacketDialogAction(fragment))
    }
}
