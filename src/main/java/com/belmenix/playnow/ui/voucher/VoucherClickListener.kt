/*
 * Handles taps on the voucher screen by actionId. Action 0 goes back: from the error layout to the
 * add layout, or else through the nearest Navigator among the fragment's parents. Action 1 sends
 * the typed code to the backend for activation. Any other value shows the add layout.
 */
package com.belmenix.playnow.ui.voucher

import android.view.View
import com.belmenix.playnow.api.v2.subscriber.request.VoucherRequest
import app.multi.VoucherActivateCallback
import app.multi.MiscUtils.Companion.parentChain
import navigation.Navigator

class VoucherClickListener(val fragment: VoucherFragment, val actionId: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (actionId) {
            0 -> { // Cofanie
                // binding must be non-null here, meaning the fragment's view must exist, or the !!
                // throws.
                if (fragment.binding!!.voucherErrorLayout.visibility == View.VISIBLE) {

                    fragment.showAddLayout()
                } else {
                    // If no parent is a Navigator, the tap does nothing.
                    fragment.parentChain()
                        .filterIsInstance<Navigator>()
                        .firstOrNull()
                        ?.navigateBack()

                }
            }
            1 -> {
                val viewModel = fragment.viewModel
                val code = fragment.binding!!.voucherCodeEdit.text.toString()
                // VoucherActivateCallback decides when to call this lambda, which runs
                // VoucherFragmentCallback with action 0: a toast, then navigation back.
                val callback = { VoucherFragmentCallback(fragment, 0).invoke() }
                val repository = viewModel.userVouchersRepository
                val request = VoucherRequest(code)
                (repository.service.activateVoucher(request) as retrofit2.Call<Any?>).enqueue(VoucherActivateCallback(repository, code, callback))
            }
            else -> fragment.showAddLayout()
        }
    }
}
