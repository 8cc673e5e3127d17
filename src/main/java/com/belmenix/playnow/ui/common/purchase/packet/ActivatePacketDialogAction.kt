/*
 * Turns an index into one dialog action run on invoke: 0 returns the packet arguments as
 * parameters, 1 dismisses the dialog, and any other index activates the pending packet.
 */
package com.belmenix.playnow.ui.common.purchase.packet

import parameters.toParameters

class ActivatePacketDialogAction(
    private val fragment: ActivatePacketDialogFragment,
    private val index: Int
): () -> Any? {

    override fun invoke(): Any? {
        return when (index) {
            0 -> fragment.packetArguments().toParameters()
            1 -> {
                fragment.dialog?.dismiss()
                Unit
            }
            else -> {
                fragment.activatePacket(fragment.pendingActivation)
                Unit
            }
        }
    }
}
