/*
 * Shows a voucher's products as rows in a nested list and marks the ones whose ids are in
 * selectedIds. The rows come from the adapter's own items list, not from the list handed to
 * ListAdapter. Setting items or listener redraws every row. Setting selectedIds alone redraws
 * nothing, so the outer adapter sets it between items and listener.
 */
package com.belmenix.playnow.ui.account.account.yourcontent.voucher

import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import productlist.ProductViewHolder

class ContentListAdapter(callback: DiffUtil.ItemCallback<ProductDigest>) :
    ListAdapter<ProductDigest, RecyclerView.ViewHolder>(callback) {

    var items: List<ProductDigest> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Read only while binding, so a change shows on the next bind.
     */
    var selectedIds: List<Long> = emptyList()

    var listener: ((ProductDigest) -> Unit)? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Counts the items property, so submitList on this adapter does not change what is shown.
     */
    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ProductViewHolder(parent, false)

    /**
     * The check view is shown only when the product's id is in selectedIds.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val product = items[position]
        (holder as ProductViewHolder).itemView.findViewById<View>(R.id.activate_packet_voucher_content_check).isVisible =
            product.isSelected
        holder.bind(product)
        // This lambda reads listener when a row is tapped, not when it is bound. Setting listener
        // redraws all rows, so both actions follow the newest value.
        holder.onPrimaryAction = { selected -> listener?.invoke(selected) }
        holder.onSecondaryAction = listener
    }

    /**
     * Used because the holder turns on stable ids. An id that is not a Number makes the cast throw
     * ClassCastException.
     */
    override fun getItemId(position: Int): Long =
        (items[position].id as Number).toLong()

    private val ProductDigest.isSelected get() = id in selectedIds

}
