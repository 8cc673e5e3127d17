/*
 * Shows a dialog inflated from the dialog_drabevo_email layout and shares DrabeVoViewModel with
 * its host through Koin's sharedViewModel. The binding lives only from onCreateView to
 * onDestroyView. Inside that span, onViewCreated gives two views an EmailDialogClickListener, with
 * index 0 and index 1. onResume resizes the window each time the dialog returns to the foreground.
 */
package com.belmenix.playnow.ui.drabevo.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.drabevo.DrabeVoViewModel
import com.belmenix.playnow.R
import app.binding.AgreementsScreenBinding
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class DrabeVoEmailDialog : DialogFragment() {
    internal var binding : AgreementsScreenBinding? = null
    internal val viewModel: DrabeVoViewModel by sharedViewModel()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val inflated = AgreementsScreenBinding.bind(inflater.inflate(R.layout.dialog_drabevo_email, container, false))
        binding = inflated
        return inflated.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding releases the view tree, so any binding!! access after this point
        // throws.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        val resources = resources
        val window = dialog?.window
        val width = when{
            // A boolean resource picks which of two width dimensions applies. The height always
            // wraps content.
            resources.getBoolean(2131034118) -> resources.getDimensionPixelSize(R.dimen.agreements_fragment_width_ipad)
            else -> resources.getDimensionPixelSize(R.dimen.agreements_fragment_width_phone_tablet)
        }

        window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding!!.buttonLayout.setOnClickListener(EmailDialogClickListener(this@DrabeVoEmailDialog, 0))
        binding!!.buttonText.setOnClickListener(EmailDialogClickListener(this@DrabeVoEmailDialog, 1))
    }
}
