/*
 * Runs the follow-up on the voucher fragment once activation has an outcome. Action 0 shows a long
 * "activated" toast and navigates back through the first Navigator in the fragment's parent chain.
 * Any other action hides the add layout and shows the error layout in its place.
 */
package com.belmenix.playnow.ui.voucher

import android.view.View
import android.widget.Toast
import com.belmenix.playnow.R
import app.multi.MiscUtils.Companion.parentChain
import navigation.Navigator

class VoucherFragmentCallback(val fragment: VoucherFragment, val actionId: Int) : Function0<Unit> {
    override fun invoke() {
        when(actionId) {

            0 -> {
                Toast.makeText(
                    fragment.requireContext(),
                    R.string.vouchers_activated,
                    Toast.LENGTH_LONG
                ).show()
                fragment.parentChain()
                    .filterIsInstance<Navigator>()
                    .firstOrNull()
                    ?.navigateBack()
            }
            else -> {
                fragment.binding!!.voucherAddLayout.visibility = View.GONE
                fragment.binding!!.voucherErrorLayout.visibility = View.VISIBLE
            }
        }
    }
}
