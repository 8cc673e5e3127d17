/*
 * Shows the current vouchers in a RecyclerView list, followed by one extra row for adding a
 * voucher. The add row's position comes from the list size and drives the view type, binding and
 * item id together. The ListAdapter diffs the vouchers, and each one is bound by its position in
 * currentList.
 */
package com.belmenix.playnow.ui.account.login.rental.voucher

import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter

import com.belmenix.common.android.widget.recycler.RecyclerViewHolder
import com.belmenix.playnow.api.v2.subscriber.dto.VoucherDigest

import diff.PacketDigestDiffCallback

class VoucherListAdapter :
    ListAdapter<VoucherDigest, RecyclerViewHolder>(PacketDigestDiffCallback()) {
    // region ViewType

    companion object {
        /**
         * getItemViewType returns these values and onCreateViewHolder matches them; any other
         * value throws.
         */
        object ViewType {
            const val VOUCHERS = 0
            const val NEW_VOUCHER = 1
        }
    }

    // endregion ViewType

    init {
        setHasStableIds(true)
    }

    // region Click listeners with handling delegate

    var onAddVoucherClickListener: (() -> Unit)? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    // endregion Click listeners with handling delegate

    // region View setup

    override fun getItemCount() = if (currentList.isEmpty()) 1 else currentList.size + 1

    /**
     * With three vouchers, positions 0 to 2 are vouchers and position 3 is the add row; an empty
     * list leaves only position 0, the add row.
     */
    override fun getItemViewType(position: Int) = if (position == newVoucherOffset)
        ViewType.NEW_VOUCHER
    else
        ViewType.VOUCHERS

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder {
        return when (viewType) {
            ViewType.VOUCHERS -> VoucherViewHolder(parent)
            ViewType.NEW_VOUCHER -> NewVoucherViewHolder(parent)
            else -> throw IllegalArgumentException("invalid view type: $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {
        if (position == newVoucherOffset) {
            bindNewVoucher(holder as NewVoucherViewHolder)
        } else {
            // The add row comes last, so positions below newVoucherOffset index currentList
            // directly.
            bindVoucher(holder as VoucherViewHolder, position)
        }
    }

    private fun bindNewVoucher(holder: NewVoucherViewHolder) {
        // The lambda reads the adapter's listener at click time, so a later change still reaches
        // it.
        holder.onAddVoucherClickListener = { onAddVoucherClickListener?.invoke() }
    }

    private fun bindVoucher(holder: VoucherViewHolder, position: Int) {
        val voucher = currentList[position]
        holder.setValues(voucher)
    }

    // endregion View setup

    override fun getItemId(position: Int) =
        if (position == newVoucherOffset) 0L else currentList[position].id

    // region Helper methods

    // Position of the add-voucher item, placed after all vouchers
    private val newVoucherOffset: Int
        get() = if (currentList.isEmpty()) 0 else currentList.size

    // endregion Helper methods
}
