/*
 * Shows a payment history list with a header row at the top. getItemViewType, getItemCount and
 * onBindViewHolder all treat adapter position 0 as the header and position n as payment n − 1.
 * Because of that offset, each new list from the differ rebinds every row. Each payment row shows
 * the product title, a fixed plan label, the creation time in local time and a coloured status.
 */
package com.belmenix.playnow.ui.account.account.youraccount.settings.payment

import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.Payment
import views.context
import format.DateFormatters
import app.holder.TextViewHolder
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId

class PaymentHistoryAdapter(config: AsyncDifferConfig<Payment>) :
    ListAdapter<Payment, RecyclerView.ViewHolder>(config) {
    /**
     * Read only when the header is bound. Setting it does not refresh the row, so the caller must
     * notify position 0 afterwards.
     */
    var headerTitle: CharSequence? = null

    enum class ItemType {
        HEADER, PAYMENT_HISTORY
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (ItemType.values()[viewType]) {
            ItemType.HEADER -> TextViewHolder(parent)
            ItemType.PAYMENT_HISTORY -> PaymentHistoryViewHolder(parent)
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        when (viewType) {
            ItemType.HEADER.ordinal -> (holder as TextViewHolder).bindText(headerTitle)
            // The header occupies position 0, so payments are shifted by one.
            ItemType.PAYMENT_HISTORY.ordinal -> (holder as PaymentHistoryViewHolder).bind(getItem(position - 1))
        }
    }

    // One extra row for the header.
    override fun getItemCount(): Int = super.getItemCount() + 1

    /**
     * The differ reports the list's changes at list positions, one before the adapter's (the
     * header comes first), so it would rebind the wrong rows: every row is bound again instead.
     */
    override fun onCurrentListChanged(previousList: List<Payment>, currentList: List<Payment>) = notifyDataSetChanged()

    /**
     * For example, with 3 payments the item count is 4: position 0 is the header, and positions 1
     * to 3 bind payments 0 to 2.
     */
    override fun getItemViewType(position: Int) = if (position == 0)
        ItemType.HEADER.ordinal
    else
        ItemType.PAYMENT_HISTORY.ordinal

    private fun PaymentHistoryViewHolder.bind(payment: Payment) {
        with(payment) {
            titleText.text = product?.title
            descriptionText.text = context.getString(R.string.your_account_payment_plan)
            // The instant is converted to the device's current time zone, so the same payment can
            // show a different date on another device.
            val createdAtLocal = LocalDateTime.ofInstant(createdAt, ZoneId.systemDefault())
            dateText.text = DateFormatters.dateTime.format(createdAtLocal)
            val status = when (status) {
                Payment.Status.ACTIVE -> R.string.your_account_status_active
                Payment.Status.INACTIVE -> R.string.your_account_status_inactive
                Payment.Status.CANCELLED -> R.string.your_account_status_cancelled
                // UNKNOWN is shown with the same label as CANCELLED.
                Payment.Status.UNKNOWN -> R.string.your_account_status_cancelled
            }
            // Only ACTIVE gets the highlight colour. Every other status resets to the layout
            // colour, so a recycled row that was active does not stay highlighted.
            if (payment.status == Payment.Status.ACTIVE) {
                statusText.setTextColor(ContextCompat.getColor(statusText.context, R.color.blueStorm))
            } else {
                statusText.setTextColor(defaultStatusColors)
            }
            statusText.setText(status)
        }
    }

}
