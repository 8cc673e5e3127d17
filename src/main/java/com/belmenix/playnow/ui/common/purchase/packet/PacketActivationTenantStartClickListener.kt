/*
 * Handles the tenant-start dialog buttons: code 0 dismisses the dialog, and any other code starts
 * the call request unless one is pending or the requests are completed.
 */
package com.belmenix.playnow.ui.common.purchase.packet

import android.view.View
import androidx.recyclerview.widget.H0_2

class PacketActivationTenantStartClickListener(
    val fragment: PacketActivationTenantStartDialogFragment,
    val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> fragment.dialog?.dismiss()
            else -> {
                val activationRequests = fragment.viewModel.activationRequests
                // Locking on activationRequests makes the check of currentCall and the store of
                // the new call one step, so two clicks cannot both pass the check before
                // currentCall is set.
                synchronized(activationRequests) {
                    val currentCall = activationRequests.currentCall
                    // A new request starts only when no call is pending and the requests are not completed
                    if ((currentCall == null || currentCall.isCanceled || currentCall.isExecuted) &&
                        !activationRequests.completed
                    ) {
                        val call = activationRequests.callFactory()
                        call.enqueue(H0_2(20, activationRequests))
                        activationRequests.currentCall = call
                    }
                }
            }
        }
    }
}
