/*
 * Two callbacks for the tenant-start activation dialog. The first logs the received item and
 * copies its texts into the dialog's views, showing the order-a-call button only when the item
 * allows it and hiding cellFive. The second logs the result of the call request and, on true,
 * shows cellFive and hides the button.
 */
package com.belmenix.playnow.ui.common.purchase.packet

import android.view.View
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.model.packet.PacketActivationTenantStartItem

class PacketActivationTenantStartCallback(
    private val fragment: PacketActivationTenantStartDialogFragment
) : (PacketActivationTenantStartItem?) -> Unit {
    override fun invoke(result: PacketActivationTenantStartItem?) {
        // A null item leaves every view unchanged and logs nothing.
        result?.let {
            AppLogger.instance.d(
                "app.PacketActivationTStartDF",
                "Packet activation for tenant start info: $result",
                null
            )
            with(fragment.binding) {
                cellFour.text = it.header
                dateText.text = it.description
                cellThree.text = it.frameHeader
                cellOne.text = it.firstPointHeader
                cellTwo.text = it.firstPointMessage
                badge.text = it.secondPointHeader
                timeline.text = it.descriptionBelowFrame
                btnOrderACall.text = it.buttonOrderCallText
                btnOrderACall.visibility = if (it.buttonOrderCallVisible) View.VISIBLE else View.GONE
                cellFive.root.visibility = View.GONE

                if (btnOrderACall.visibility != View.VISIBLE && it.header != null) {
                    fragment.onResume()
                }
            }
        }
    }
}

class PacketActivationTenantStartRequestCallback(
    private val fragment: PacketActivationTenantStartDialogFragment
) : (Boolean?) -> Unit {
    override fun invoke(result: Boolean?) {
        AppLogger.instance.d(
            "app.PacketActivationTStartDF",
            "Request service call is successful: $result",
            null
        )
        // A false or null result leaves the button and cellFive as they were.
        if (result == true) {
            fragment.binding.cellFive.root.visibility = View.VISIBLE
            fragment.binding.btnOrderACall.visibility = View.GONE
        }
    }

}
