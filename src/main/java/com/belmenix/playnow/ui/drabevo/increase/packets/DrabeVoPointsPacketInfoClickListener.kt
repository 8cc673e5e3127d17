/*
 * Handles clicks on the packet info screen, and the integer action given at construction selects
 * the behaviour. Code 0 validates the e-mail text and then opens the activate-points fragment in
 * the nearest DrabeVoPacketsHost. Code 1 closes that host, code 2 runs the owner producer, and
 * code 3 opens the document URL. Any other code shows the e-mail dialog.
 */
package com.belmenix.playnow.ui.drabevo.increase.packets

import android.content.Intent
import android.net.Uri
import android.util.Patterns
import android.view.View
import app.multi.MiscUtils
import drabevo.DrabeVoPacketsHost
import com.belmenix.playnow.R
import com.belmenix.playnow.ui.drabevo.dialogs.DrabeVoEmailDialog
import fragments.FragmentUtils

class DrabeVoPointsPacketInfoClickListener(
    private val fragment: DrabeVoPointsPacketInfoFragment,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                // The e-mail field also shows the validation message
                val email: CharSequence = fragment.binding!!.textTwo.text ?: ""
                // Text that still contains the empty-field message counts as empty, so tapping
                // again while the error is shown does not check the message as an address.
                if (email.isEmpty() || email.contains(fragment.getString(R.string.candy_shop_email_empty))) {
                    fragment.binding!!.textTwo.text = fragment.getString(R.string.candy_shop_email_empty)
                } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches() ||
                    email.contains(fragment.getString(R.string.candy_shop_email_invalid))
                ) {
                    // For example, "abc" fails the EMAIL_ADDRESS pattern and is replaced by the
                    // invalid message.
                    fragment.binding!!.textTwo.text = fragment.getString(R.string.candy_shop_email_invalid)
                } else {
                    // This is reached only when both checks pass. If no DrabeVoPacketsHost is
                    // among the parents, the click does nothing.
                    MiscUtils.parentChain(fragment).filterIsInstance<DrabeVoPacketsHost>().firstOrNull()
                        ?.let { host ->
                            val activatePointsFragment = host.activatePointsFragment
                            // The activate-points fragment replaces whatever is in
                            // candy_shop_container in the host's child fragment manager.
                            FragmentUtils.replaceBy(
                                host.childFragmentManager,
                                activatePointsFragment,
                                R.id.candy_shop_container
                            )
                        }
                }
            }
            1 -> {
                // The nearest host in the parent chain is closed; with no host, nothing happens.
                MiscUtils.parentChain(fragment).filterIsInstance<DrabeVoPacketsHost>().firstOrNull()?.close()
            }
            // A null ownerProducer makes the click a no-op.
            2 -> fragment.ownerProducer?.invoke()
            3 -> fragment.documentUrl?.let {
                // If no app can handle the VIEW intent, startActivity throws
                // ActivityNotFoundException.
                fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
            }
            else -> DrabeVoEmailDialog().show(fragment.childFragmentManager, null)
        }
    }
}
