package com.belmenix.playnow.ui

import android.content.DialogInterface

/** The negative button of MainActivity's dialogs: it only closes the dialog. */
class CancelDialogListener(val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
