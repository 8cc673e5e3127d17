/*
 * Click handler for PurchaseBaseFragment: mode 0 only pops the parent back stack, and any other
 * mode first saves the input text through userEmailRepository, with null as the second argument,
 * and then pops.
 */
package com.belmenix.playnow.ui.common.purchase

import android.view.View
import android.widget.EditText

class PurchaseDialogClickListener(private val owner: PurchaseBaseFragment<*>, private val mode: Int) : View.OnClickListener {

    override fun onClick(view: View?) = when (mode) {
        0 -> Unit.also {
            owner.parentFragmentManager.popBackStack()
        }
        else -> Unit.also {
            // Runs before popBackStack, while binding is still set.
            owner.viewModel.userEmailRepository.saveValue((owner.binding!!.input as EditText).text.toString(), null)

            owner.parentFragmentManager.popBackStack()
        }
    }
}
