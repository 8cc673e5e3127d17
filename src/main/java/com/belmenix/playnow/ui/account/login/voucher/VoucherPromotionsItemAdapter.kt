/*
 * Shows products in a list of vertical product cards and shows a voucher label only on products
 * whose id is in allPromotedMaterialIds. Rows, count and stable ids all come from tvods, not from
 * the list submitted to ListAdapter. Assigning tvods or the click listener rebinds every row.
 * Assigning allPromotedMaterialIds does not, so assign it before tvods for the labels to match.
 */
package com.belmenix.playnow.ui.account.login.voucher

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.belmenix.playnow.api.v2.common.dto.Product
import com.belmenix.playnow.ui.common.recycler.section.product.vertical.VerticalProductViewHolder
import com.play.playnow.R
import diff.PacketDigestDiffCallback

class VoucherPromotionsItemAdapter : ListAdapter<Product, VerticalProductViewHolder>(
    PacketDigestDiffCallback()
) {

    var tvods: List<Product> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    var allPromotedMaterialIds: List<Long> = emptyList()
    var onProductClickListener: ((Product) -> Unit)? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    init {
        // Stable ids come from getItemId, so product ids must be unique within tvods.
        setHasStableIds(true)
    }

    override fun onBindViewHolder(holder: VerticalProductViewHolder, position: Int) {
        val tvod = tvods[position]
        // The voucher label is shown only on promoted materials
        holder.itemView.findViewById<View>(R.id.voucherLabel).visibility =
            if (tvod.id in allPromotedMaterialIds) View.VISIBLE else View.GONE

        holder.bind(tvod)
        // Item clicks and product clicks both go to the same onProductClickListener, so either
        // kind of tap reports the product.
        holder.setOnItemClickListener { product, _ -> onProductClickListener?.invoke(product) }
        holder.setOnProductClickListener(onProductClickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VerticalProductViewHolder =
        VerticalProductViewHolder(parent)

    override fun getItemCount(): Int = tvods.size

    /**
     * The row id is the product id widened to Long, so product id 42 gives row id 42L.
     */
    override fun getItemId(position: Int): Long = tvods[position].id.toLong()
}
