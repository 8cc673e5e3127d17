package com.belmenix.playnow.ui.common.purchase.packet

/** The activity that opens the dialog starting a packet's activation for the tenant. */
interface PacketActivationHost {
    fun showActivatePacketTenantStartDialog()
}
