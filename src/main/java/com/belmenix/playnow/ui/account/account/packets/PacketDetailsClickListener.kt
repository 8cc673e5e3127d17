/*
 * Routes clicks on the packet details dialog by the kind fixed at construction. Kinds 0 and 1
 * close the dialog and kind 2 swaps it for the deactivation dialog. Any other kind leads to packet
 * activation, which PacketDetailsObserver handles.
 */
package com.belmenix.playnow.ui.account.account.packets

import android.view.View
import androidx.work.LiveDataHelpers
import com.belmenix.playnow.ui.common.purchase.packet.PacketActivationTenantStartDialogFragment

class PacketDetailsClickListener(
    private val fragment: PacketDetailsDialogFragment,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            0 -> fragment.dialog?.dismiss()
            1 -> fragment.dialog?.dismiss()
            2 -> {
                fragment.dialog?.hide()

                // The details dialog is hidden rather than dismissed, so the fragment stays alive
                // to host the deactivation dialog in its child fragment manager.
                fragment.deactivateDialog.show(fragment.childFragmentManager, null)
            }

            else -> {
                // A tenant of "START" gets the tenant-start dialog, which takes over the
                // fragment's dismiss callback. Other subscribers pass the packet details to
                // PacketDetailsObserver kind 3.
                if (fragment.playNowApi.subscriber.value?.tenant == "START") {
                    fragment.dialog?.hide()
                    val tenantStartDialog = PacketActivationTenantStartDialogFragment()
                    tenantStartDialog.onDismissCallback = fragment.onDismissCallback
                    tenantStartDialog.show(fragment.childFragmentManager, null)
                } else {
                    LiveDataHelpers.observeOnce(fragment.viewModel.packetDetails, PacketDetailsObserver(fragment, 3))
                }
            }
        }
    }

}
