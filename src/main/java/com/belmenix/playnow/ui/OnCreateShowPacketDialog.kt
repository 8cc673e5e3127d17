/*
 * Opens the tenant START packet activation dialog only while the fragment manager has not yet
 * saved state; otherwise it logs a warning and skips the dialog, since a fragment commit after
 * state saving throws IllegalStateException.
 */
package com.belmenix.playnow.ui

import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.ui.common.purchase.packet.PacketActivationTenantStartDialogFragment

internal class OnCreateShowPacketDialog(
    private val activity: MainActivity
) : () -> Unit {
    override fun invoke() {
        if (activity.supportFragmentManager.isStateSaved) {
            AppLogger.logger.warn(
                "app.MainActivity",
                "Cannot show activate packet for tenant: START after saveInstanceState",
                null
            )
        } else {
            PacketActivationTenantStartDialogFragment().show(activity.supportFragmentManager, null)
        }
    }
}
