/*
 * A callback whose index picks the action: 0 shows the login-state string, and any other index
 * maps a Boolean onto the actions frame's visibility.
 */
package com.belmenix.playnow.ui.account.account.login.dialog

import android.view.View
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible

class LoginStateCallback(private val fragment : BackchannelLoginDialogFragment, private val index : Int) : Function1<Any?, Unit> {
    override fun invoke(v: Any?) {
        when (index) {
            0 -> {
                val state = v as String?
                val binding = fragment.binding!!
                // A null state yields null, which leaves the TextView empty; HTML is parsed in
                // legacy mode, so markup with no text also comes out empty.
                val formatted = state?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY) }
                binding.titleText.text = formatted
                // Either the title shows alone or the price, subtitle and footer show without it,
                // decided by the text after HTML parsing.
                if (binding.titleText.text.isNotEmpty()) {
                    fragment.binding!!.priceText.visibility = View.GONE
                    fragment.binding!!.subtitleText.visibility = View.GONE
                    fragment.binding!!.footerText.visibility = View.GONE
                    fragment.binding!!.titleText.visibility = View.VISIBLE
                } else {
                    fragment.binding!!.priceText.visibility = View.VISIBLE
                    fragment.binding!!.subtitleText.visibility = View.VISIBLE
                    fragment.binding!!.footerText.visibility = View.VISIBLE
                    fragment.binding!!.titleText.visibility = View.GONE
                }
            }
            else -> {
                // A null value counts as false and hides the frame.
                val state = v as Boolean?
                fragment.binding!!.actions.rootFrame.isVisible = state ?: false
            }
        }
    }
}
