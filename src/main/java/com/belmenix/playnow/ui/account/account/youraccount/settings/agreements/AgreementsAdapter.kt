/*
 * Binds AgreementListItem values to AgreementViewHolder rows, and hands each new holder the
 * updateStatus callback that its switch listener calls.
 */
package com.belmenix.playnow.ui.account.account.youraccount.settings.agreements

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.subscriber.dto.Agreement
import views.context

class AgreementsAdapter(
    items: ArrayList<AgreementListItem>,
    private val updateStatus: (Int, Agreement.AgreementStatus) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * AgreementsObserver replaces this list wholesale and then calls notifyDataSetChanged.
     */
    var items: List<AgreementListItem> = items

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return AgreementViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_agreement, parent, false), updateStatus)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as AgreementViewHolder
        val item = items[position]

        // The id is set before isChecked because changing the check state fires the switch
        // listener, which reports holder.agreementId. In the other order, a recycled row would
        // report its previous item's id.
        viewHolder.agreementId = items[position].agreementId
        viewHolder.contentText.text = item.agreementContent
        viewHolder.switchView.isChecked = item.agreementStatus == Agreement.AgreementStatus.ACCEPTED

        // Set here as well because the listener only fires when the check state actually changes.
        val status = holder.context.getString(if (item.agreementStatus == Agreement.AgreementStatus.ACCEPTED) R.string.account_credits_history_accepted else R.string.account_credits_history_declined)
        viewHolder.statusText.text = status
    }

    override fun getItemCount() = items.size
}
