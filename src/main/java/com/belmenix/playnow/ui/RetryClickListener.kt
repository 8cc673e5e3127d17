/*
 * Retry button handler. For any error code except -1 (null included) it resets the owner, closes
 * the dialog and runs onConfirm if given. For -1 it resets and opens retry dialog 1002.
 */
package com.belmenix.playnow.ui

import android.content.DialogInterface

class RetryClickListener(
    private val errorCode: Int?,
    private val owner: PlaybackErrorHandler,
    private val onConfirm: (() -> Unit)?,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int): Unit = owner.run {
        if (errorCode == null
            || errorCode != -1
        ) {
            reset()
            dialog.dismiss()
            onConfirm?.invoke()
        } else {
            reset()
            showRetryDialog(1002)
        }
    }

}
