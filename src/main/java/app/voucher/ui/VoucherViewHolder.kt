/*
 * Inflates one voucher row and finds its four text views once, so VoucherAdapter sets type, value,
 * promotion name and expiry text without repeated lookups.
 */
package app.voucher.ui

import android.view.ViewGroup
import android.widget.TextView
import app.swipe.InflatedViewHolder
import com.belmenix.playnow.R

class VoucherViewHolder(parent: ViewGroup) : InflatedViewHolder(parent, R.layout.item_voucher) {
    val typeLabel: TextView = itemView.findViewById(R.id.voucher_item_type)
    val valueLabel: TextView = itemView.findViewById(R.id.voucher_item_value)
    val promotionName: TextView = itemView.findViewById(R.id.voucher_item_subtext)
    val validTill: TextView = itemView.findViewById(R.id.voucher_item_valid_till)
}
