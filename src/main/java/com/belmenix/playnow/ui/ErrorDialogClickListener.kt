/*
 * Error dialog click handler that resets the owner, then either shows the retry dialog or confirms
 * and dismisses.
 */
package com.belmenix.playnow.ui

import android.content.DialogInterface

class ErrorDialogClickListener(
    private val which: Int?,
    private val owner: PlaybackErrorHandler
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Branches on the value given at construction; the clicked button's which is not read.
        when (this.which) {
            DialogInterface.BUTTON_POSITIVE -> {
                owner.reset()
                owner.showRetryDialog(1003)
            }
            else -> {
                owner.reset()
                owner.onConfirm?.invoke()
                dialog.dismiss()
            }
        }
    }
}
