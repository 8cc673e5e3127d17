/*
 * Handles clicks for PurchaseDetailsFragment by mode: 0 calls onRetry, 1 checks the email shown in
 * primaryText, and any other value calls onContinue. The email check either rewrites the field and
 * shows a toast, or calls onCancel for a well-formed address. A callback that is null is skipped.
 */
package com.belmenix.playnow.ui.common.purchase

import android.util.Patterns
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.belmenix.playnow.R

class PurchaseButtonListener(private val fragment: PurchaseDetailsFragment, private val mode: Int) : View.OnClickListener {

    override fun onClick(view: View?) = when (mode) {
        0 -> Unit.also {
            fragment.onRetry?.invoke()
        }
        1 -> Unit.also {
            val email = (fragment.binding!!.primaryText as TextView).text ?: ""

            when {
                // Empty text, or text holding the not-declared string, counts as no email; the
                // field is reset to that string, so repeated clicks stay in this branch.
                email.isEmpty() || email.contains(fragment.getString(R.string.not_declared)) -> {
                    (fragment.binding!!.primaryText as TextView).text = fragment.getString(R.string.not_declared)

                    Toast.makeText(fragment.requireContext(), R.string.empty_email_address, Toast.LENGTH_SHORT).show()
                }
                Patterns.EMAIL_ADDRESS.matcher(email).matches() && !email.contains(fragment.getString(2131952094)) -> Unit.also {
                    fragment.onCancel?.invoke()
                }
                else -> Unit.also {
                    (fragment.binding!!.primaryText as TextView).text = fragment.getString(2131952094)

                    Toast.makeText(fragment.requireContext(), R.string.invalid_email_address, Toast.LENGTH_SHORT).show()
                }
            }
        }
        else -> Unit.also {
            fragment.onContinue?.invoke()
        }
    }
}

typealias PurchaseClickListener = PurchaseButtonListener
