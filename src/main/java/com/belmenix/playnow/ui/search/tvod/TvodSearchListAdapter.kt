/*
 * Backs the rental row by showing a PagedList of products in VerticalProductViewHolder cells. Each
 * cell shows or hides a voucher label depending on the promoted material ids, and forwards its
 * clicks to one listener. When tvods is replaced, the page offset decides between a full refresh
 * and an append notification.
 */
package com.belmenix.playnow.ui.search.tvod

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.belmenix.playnow.api.v2.common.dto.PagedList
import com.belmenix.playnow.api.v2.common.dto.Product
import com.belmenix.playnow.ui.common.recycler.section.product.vertical.VerticalProductViewHolder
import com.play.playnow.R

class TvodSearchListAdapter : RecyclerView.Adapter<VerticalProductViewHolder>() {

    var onProductClickListener: ((Product) -> Unit)? = null
        set(value) {
            field = value
            // Refreshes everything so that holders already bound get the new listener when they
            // are bound again.
            notifyDataSetChanged()
        }

    var tvods: PagedList<Product> = PagedList.empty()
        set(value) {
            // The old size is read before the field changes so that the appended range can be
            // worked out.
            val prevItemsNumber = field.items.size
            field = value

            val newItemsNumber = value.items.size

            // The first page replaces the content, later pages are appended.
            when (value.pages.offset) {
                0 -> notifyDataSetChanged()
                else -> notifyItemRangeInserted(prevItemsNumber, newItemsNumber - prevItemsNumber)
            }
        }
    var allPromotedMaterialIds: List<Long> = listOf()

    init {
        // Stable ids come from getItemId, so product ids must be unique within the list.
        setHasStableIds(true)
    }

    override fun onBindViewHolder(holder: VerticalProductViewHolder, position: Int) {
        val item = tvods.items[position]

        // The label shows only when the product's materialId is in allPromotedMaterialIds, which
        // is checked by a linear search.
        holder.itemView.findViewById<View>(R.id.voucherLabel).visibility =
            if (allPromotedMaterialIds.contains(item.materialId)) {
                View.VISIBLE
            } else {
                View.GONE
            }

        holder.bind(item)
        holder.setOnItemClickListener { product, _ -> onProductClickListener?.invoke(product) }
        // Both the item click and the product click reach the same listener.
        holder.setOnProductClickListener(onProductClickListener)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): VerticalProductViewHolder = VerticalProductViewHolder(parent)

    override fun getItemCount(): Int = tvods.items.size

    override fun getItemId(position: Int): Long = tvods.items[position].id
}
