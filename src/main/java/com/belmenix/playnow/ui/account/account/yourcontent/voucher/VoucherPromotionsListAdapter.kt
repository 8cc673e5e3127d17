/*
 * Lists voucher promotions under a single header row, one row per VoucherWithProducts. Each
 * voucher row shows the voucher's name, end time and description, and fills the holder's nested
 * product adapter. That adapter gets the voucher's products, promotedIds as its selection, and
 * this adapter's listener. Position 0 is always the header, so list index = position − 1, and the
 * item count is one more than the list size. Any list change rebinds all rows.
 */
package com.belmenix.playnow.ui.account.account.yourcontent.voucher

import android.view.ViewGroup
import com.belmenix.playnow.ui.account.account.yourcontent.voucher.`VoucherPromotionsListAdapter$ItemType` as ItemType
import android.widget.TextView
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import app.ui.holderContext
import app.holder.ImageTextViewHolder
import org.threeten.bp.format.DateTimeFormatter
import app.text.toCharList
import java.util.Locale

class VoucherPromotionsListAdapter(config: AsyncDifferConfig<VoucherWithProducts>) :
    ListAdapter<VoucherWithProducts, RecyclerView.ViewHolder>(config) {

    var title: CharSequence? = null
        set(value) {
            field = value
            // The header's ordinal is 0, which is also its position.
            notifyItemChanged(ItemType.HEADER.ordinal)
        }
    var iconRes: Int? = null
        set(value) {
            field = value
            notifyItemChanged(ItemType.HEADER.ordinal)
        }

    /**
     * Not redrawn on change, and read only when a voucher row is bound.
     */
    var promotedIds: List<Long> = emptyList()
    /**
     * The full redraw rebinds every voucher row, which passes the new listener into each nested
     * adapter.
     */
    var listener: ((ProductDigest) -> Unit)? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    // The header occupies the first position
    override fun getItemCount(): Int = super.getItemCount() + 1

    /**
     * Position 0 gives HEADER (0) and every other position gives VOUCHERS (1).
     */
    override fun getItemViewType(position: Int): Int =
        (if (position == ItemType.HEADER.ordinal) ItemType.HEADER else ItemType.VOUCHERS).ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (ItemType.values()[viewType]) {
            ItemType.HEADER -> ImageTextViewHolder(parent)
            ItemType.VOUCHERS -> VouchersViewHolder(parent)
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        if (viewType == ItemType.HEADER.ordinal) {
            with(holder as ImageTextViewHolder) {
                // A null iconRes leaves whatever image the holder already had.
                iconRes?.let(imageView::setImageResource)
                textView.text = title
            }
        } else if (viewType == ItemType.VOUCHERS.ordinal) {
            with(holder as VouchersViewHolder) {
                // Position 3, for example, binds list item 2, because the header takes position 0.
                getItem(position - 1).run {
                    itemView.apply {
                        // A null name sets null text, which clears the field.
                        findViewById<TextView>(R.id.textView_listItemVoucher_name).text = voucher.promotionDto.name?.toCharList()
                        // Day, month, year, a dash, then the 24-hour time. validTill must hold
                        // both date and time fields, or format throws.
                        findViewById<TextView>(R.id.textView_listItemVoucher_validTill).text =
                                holderContext.resources.getString(
                                    R.string.activate_packet_valid_till,
                                    DateTimeFormatter.ofPattern("dd.MM.yyyy - HH:mm", Locale.getDefault())
                                        .format(voucher.validTill)
                                )
                        findViewById<TextView>(R.id.textView_listItemVoucher_description).text =
                            voucher.promotionDto.description
                    }
                    // Setting items redraws, then selectedIds is stored, then setting listener
                    // redraws again, so the check marks match promotedIds.
                    productsAdapter.items = products
                    productsAdapter.selectedIds = promotedIds
                    productsAdapter.listener = listener
                }
            }
        }
    }

    /**
     * The differ reports its changes at list indices, one short of the rows' positions after the header, so every
     * row is bound again from the new list (a voucher whose products came later is shown with them).
     */
    override fun onCurrentListChanged(previousList: MutableList<VoucherWithProducts>, currentList: MutableList<VoucherWithProducts>) =
        notifyDataSetChanged()

    /**
     * Ordinals serve as the view types, and HEADER's ordinal doubles as the header position.
     */
    private enum class ItemType { HEADER, VOUCHERS }

}
