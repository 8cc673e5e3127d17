/*
 * Untyped result callback for PurchaseDetailsFragment. Mode 0 expects a nullable String and, if it
 * is non-null, shows it and refreshes the action text. Other modes expect a Result that carries an
 * email: they show it or the not-declared text, may store it, and then clear viewModel.loading.
 * Both casts fail on a value of another type.
 */
package com.belmenix.playnow.ui.common.purchase

import android.widget.TextView
import com.belmenix.playnow.R

class PurchaseResultHandler(private val fragment: PurchaseDetailsFragment, private val mode: Int) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? = when (mode) {
        0 -> Unit.also {
            (value as String?)?.let {
                (fragment.binding!!.primaryText as TextView).text = it
    
                fragment.updateActionText()
            }
        }
        else -> Unit.also {
            with((value as Result<*>)) {
                if (isSuccess) {
                    // A success can still carry null, which is treated like an empty email.
                    val email = getOrNull() as String?
    
                    val resultEmail = email.takeUnless(CharSequence?::isNullOrEmpty) ?: fragment.getString(R.string.not_declared)

                    // Only a real email is ever saved; the not-declared fallback is only
                    // displayed.
                    if (!email.isNullOrEmpty()) with(fragment) {
                        // Saves a non-empty email only when the field still shows the not-declared
                        // text or no email is stored yet; otherwise the stored email stays.
                        if ((binding!!.primaryText as TextView).text?.contains(getString(R.string.not_declared)) == true) {
                            viewModel.userEmailRepository.saveValue(resultEmail, null)
                        } else if ((viewModel.emailState.value as CharSequence?).isNullOrEmpty()) {
                            viewModel.userEmailRepository.saveValue(resultEmail, null)
                        }
                    }

                    (fragment.binding!!.primaryText as TextView).text = resultEmail
                } else {
                    (fragment.binding!!.primaryText as TextView).text = fragment.getString(R.string.not_declared)
                }
    
                // Cleared on both success and failure, so a failed fetch does not leave the screen
                // loading.
                fragment.viewModel.loading = false
            }
        }
    }
}
