/*
 * Clears the cast-dialog flag whenever the dialog is dismissed.
 */
package com.belmenix.playnow.ui

import android.content.DialogInterface

class DismissResetListener(
    private val activity: MainActivity
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        activity.appConfig.isGoogleCastDialog = false
    }
}
