/*
 * Permission-result callback that puts connection details into analytics, then reports the stored
 * error to the owner.
 */
package com.belmenix.playnow.ui

import android.content.pm.PackageManager

class ConnectionErrorHandler(
    private val owner: PlaybackErrorHandler,
    private val error: Throwable?
) : (Int, Int) -> Unit {
    override fun invoke(requestCode: Int, grantResult: Int) {
        // 1003 matches the code ErrorDialogClickListener passes to showRetryDialog, and it also
        // fires onConfirm.
        if (requestCode == 1003) {
            owner.onConfirm?.invoke()
        }
        if (grantResult == PackageManager.PERMISSION_GRANTED) {
            owner.logConnectionInfo()
        } else {
            // Without the phone-state permission, type and IP are set directly and the subtype
            // holds a fixed note.
            owner.analytics.setUserProperty("connection_type", owner.getConnectionType())
            val ipAddress = PlaybackErrorHandler.getIpAddress()?.hostAddress
            owner.analytics.setUserProperty("ip_address", ipAddress)
            owner.analytics.setUserProperty(
                "mobile_network_subtype",
                "Permission android.permission.READ_PHONE_STATE not granted"
            )
        }
        owner.reportCodecError(error)
    }
}
