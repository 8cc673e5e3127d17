/*
 * Sends a click to the host's confirm callback for index 0, else to cancel; an unset callback
 * ignores it.
 */
package com.belmenix.playnow.ui.common.purchase.packet

import android.view.View

class PacketClickListener(
    private val host: ActivatePacketDialogFragment2,
    private val index: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (index) {
            0 -> host.confirmCallback?.invoke()
            else -> host.cancelCallback?.invoke()
        }
    }
}
