/*
 * Reacts to an agreement switch toggle by updating the row's status label and passing the row's
 * agreement id and new status to updateStatus.
 */
package com.belmenix.playnow.ui.account.account.youraccount.settings.agreements

import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.subscriber.dto.Agreement
import views.context

class AgreementSwitchListener(
    private val holder: AgreementViewHolder,
    private val updateStatus: (Int, Agreement.AgreementStatus) -> Unit,
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, change: Boolean) {
        val status = holder.context.getString(if (change) R.string.account_credits_history_accepted else R.string.account_credits_history_declined)
        holder.statusText.text = status

        val newStatus = if (change) Agreement.AgreementStatus.ACCEPTED else Agreement.AgreementStatus.DECLINED

        // The callback is skipped while the holder has no adapter position, so a holder that no
        // longer stands for an item reports nothing, though its label still changes.
        if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION) {
            updateStatus(holder.agreementId, newStatus)
        }
    }
}
