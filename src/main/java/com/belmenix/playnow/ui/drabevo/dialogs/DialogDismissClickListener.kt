/*
 * Dismisses the message dialog's underlying dialog on click; every variant does the same, and a
 * null dialog is skipped.
 */
package com.belmenix.playnow.ui.drabevo.dialogs

import android.view.View

class DialogDismissClickListener(
    @JvmField val dialogFragment: DrabeVoMessageDialog,
    @JvmField val variant: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (variant) {
            0 -> dialogFragment.dialog?.dismiss()
            else -> dialogFragment.dialog?.dismiss()
        }
    }
}
