/*
 * Handles clicks in an AgreementInfoDialogFragment by action code: 0 only dismisses, 1 runs the
 * decline callback and shows a long toast, and any other code runs the accept callback; every path
 * then dismisses the dialog.
 */
package com.belmenix.playnow.ui.account.account.youraccount.settings.agreements

import android.view.View
import android.widget.Toast

class AgreementButtonListener(
    val fragment: AgreementInfoDialogFragment,
    val action: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                fragment.dialog?.dismiss()
            }
            1 -> {
                fragment.declineCallback?.invoke()
                Toast.makeText(fragment.requireContext(), 2131951877, Toast.LENGTH_LONG).show()
                fragment.dialog?.dismiss()
            }
            else -> {
                fragment.acceptCallback?.invoke()
                fragment.dialog?.dismiss()
            }
        }
    }
}
