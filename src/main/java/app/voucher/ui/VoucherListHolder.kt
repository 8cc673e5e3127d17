/*
 * Inflates the vouchers container and attaches one VoucherAdapter, with stable ids on, to its
 * RecyclerView.
 */
package app.voucher.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.diff.ItemDiffCallback
import app.swipe.InflatedViewHolder
import com.belmenix.playnow.R

class VoucherListHolder(parent: ViewGroup) : InflatedViewHolder(parent, R.layout.view_vouchers_container) {
    val voucherAdapter = VoucherAdapter(ItemDiffCallback(0) as androidx.recyclerview.widget.DiffUtil.ItemCallback<com.belmenix.playnow.api.v2.subscriber.dto.VoucherDigest>).also {
        // Must run before the adapter is attached, since RecyclerView rejects this change once
        // observers are registered.
        it.setHasStableIds(true)
        itemView.findViewById<RecyclerView>(2131362895).adapter = it
    }

    init {
        itemView.findViewById<RecyclerView>(2131362895).adapter = voucherAdapter
    }
}
