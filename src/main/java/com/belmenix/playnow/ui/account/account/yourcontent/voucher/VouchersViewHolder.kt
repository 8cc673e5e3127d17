/*
 * Inflates the voucher row and gives each holder its own product adapter, attached to the row's
 * grid list. Recycled holders keep their adapter, and the outer adapter refills it on every bind
 * with new products, selection and listener. Stable ids come from ContentListAdapter.getItemId.
 */
package com.belmenix.playnow.ui.account.account.yourcontent.voucher

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.belmenix.playnow.R
import app.diff.ItemDiffCallback
import app.swipe.InflatedViewHolder

/**
 * Displays promotion voucher with list of products
 */
class VouchersViewHolder(parent: ViewGroup) : InflatedViewHolder(parent, R.layout.item_listitem_activate_packet) {

    val productsAdapter: ContentListAdapter

    init {
        productsAdapter = ContentListAdapter(ItemDiffCallback() as androidx.recyclerview.widget.DiffUtil.ItemCallback<com.belmenix.playnow.api.v2.common.dto.ProductDigest>).also {
            // Must run before the adapter is attached, because RecyclerView rejects
            // setHasStableIds once an adapter has observers.
            it.setHasStableIds(true)
        }
        itemView.findViewById<RecyclerView>(R.id.recyclerView_voucherItem_grid).adapter = productsAdapter
        itemView.findViewById<RecyclerView>(R.id.recyclerView_voucherItem_grid).adapter = productsAdapter
    }
}
