/*
 * Click handler for the email dialog. Variant 0 only dismisses it. Any other variant saves the
 * typed email through the view model's repository and then dismisses.
 */
package com.belmenix.playnow.ui.drabevo.dialogs

import android.view.View

class EmailDialogClickListener(
    @JvmField val emailDialog: DrabeVoEmailDialog,
    @JvmField val variant: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (variant) {
            0 -> emailDialog.dismiss()
            else -> {
                val viewModel = emailDialog.viewModel
                val binding = emailDialog.binding
                // This throws if the dialog's view has already been destroyed and the binding is
                // null.
                val email = binding!!.emailInput.text.toString()
                viewModel.userEmailRepository.saveValue(email, null)
                emailDialog.dismiss()
            }
        }
    }
}
