package com.belmenix.playnow.ui

import android.content.DialogInterface

/**
 * The positive button of MainActivity's dialogs. Kind 0 is the exit confirmation shown at the
 * root: it closes the activity.
 */
class ConfirmDialogListener(val activity: MainActivity, val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            else -> {
                dialog?.dismiss()
                activity.finish()
            }
        }
    }
}
