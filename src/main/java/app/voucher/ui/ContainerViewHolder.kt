/*
 * Holds the clickable frame of the trailing "new voucher" row that VoucherAdapter places after
 * every voucher.
 */
package app.voucher.ui

import android.view.ViewGroup
import android.widget.FrameLayout
import app.swipe.InflatedViewHolder
import com.belmenix.playnow.R

class ContainerViewHolder(parent: ViewGroup) : InflatedViewHolder(parent, R.layout.item_new_voucher_button) {
    val container: FrameLayout = itemView.findViewById(R.id.item_new_voucher_container)
}
