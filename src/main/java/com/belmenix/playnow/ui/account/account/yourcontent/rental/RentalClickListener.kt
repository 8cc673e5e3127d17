/*
 * Click handler for a rental row that passes either the holder's rental item or that item's
 * product to the listener, chosen by kind.
 */
package com.belmenix.playnow.ui.account.account.yourcontent.rental

import android.view.View

/** Kind 0: (UserRentalItem) -> Unit. Other kinds: (Product) -> Unit. */
class RentalClickListener(private val listener: (Any?) -> Unit, private val holder: RentalViewHolder, private val kind: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        // The item is read at click time, so a click reports whatever was last bound.
        when (kind) {
            0 -> listener(holder.userRentalItem)
            else -> listener(holder.userRentalItem.rental.product)
        }
    }
}
