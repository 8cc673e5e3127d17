/*
 * Dialog click handler that requests the phone-state permission under the given request code, then
 * hides the error container and dismisses both dialogs.
 */
package com.belmenix.playnow.ui

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import permissions.PermissionRequester

class PermissionRequestListener(
    private val owner: PlaybackErrorHandler,
    private val requestCode: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val activity = owner.appContext as? Activity
        // With a non-Activity context no request is made, but the views still close.
        activity?.let { act ->
            PermissionRequester
                .requestPermissions(act, arrayOf(android.Manifest.permission.READ_PHONE_STATE), requestCode)
        }
        owner.container?.visibility = View.GONE
        owner.dialog?.dismiss()
        dialog.dismiss()
    }
}
