/*
 * Turns a click into an AgreementsFragment action chosen by the index given at construction, and
 * several indices share the same behaviour. Indices 0 and 4 only show loading, 1 and any unlisted
 * index call acceptAll and then show loading, 2 and 5 show a long toast, and 3 calls handleClose.
 */
package com.belmenix.playnow.ui.account.account.youraccount.settings.agreements

import android.view.View
import android.widget.Toast
import android.view.View.OnClickListener
import com.belmenix.playnow.R

// One click action of AgreementsFragment per action index
class AgreementClickListener(private val fragment: AgreementsFragment, private val action: Int) : OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> fragment.showLoading()
            1 -> {
                with(fragment) {
                    acceptAll()
                    showLoading()
                }
            }
            2 -> with(fragment) {
                Toast.makeText(requireContext(), getString(R.string.not_implemented), Toast.LENGTH_LONG).show()
            }
            3 -> fragment.handleClose()
            4 -> fragment.showLoading()
            5 -> with(fragment) { Toast.makeText(requireContext(), getString(R.string.not_implemented), Toast.LENGTH_LONG).show() }
            else -> {
                with(fragment) {
                    acceptAll()
                    showLoading()
                }
            }
        }
    }
}

/** The agreements screen builds its click listeners under this name. */
typealias AgreementsFragmentClickListener = AgreementClickListener
