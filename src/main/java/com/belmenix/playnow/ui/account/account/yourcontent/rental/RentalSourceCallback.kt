/*
 * Routes a source update by kind. Kinds 0 and 1 push a status error, or null, into a
 * MediatorLiveData. Other kinds replace an adapter's voucher list and redraw only the voucher row.
 */
package com.belmenix.playnow.ui.account.account.yourcontent.rental

import androidx.lifecycle.MediatorLiveData
import com.belmenix.common.data.source.DataSourceException

/** Kinds 0 and 1: (DataSourceException) -> Unit. Other kinds: (List?) -> Unit. */
class RentalSourceCallback(private val kind: Int, private val target: Any) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            0, 1 -> (target as MediatorLiveData<Any?>).value = p1 as DataSourceException?
            else -> {
                // A null list becomes empty, so the voucher row is cleared rather than left
                // unchanged.
                val cards = p1 as List<*>? ?: emptyList<Any>()
                with(target as UserRentalAdapter) {
                    vouchers = cards
                    // The VOUCHERS enum ordinal is used as that row's adapter position.
                    notifyItemChanged(UserRentalAdapter.ItemType.VOUCHERS.ordinal)
                }
            }
        }
    }
}
