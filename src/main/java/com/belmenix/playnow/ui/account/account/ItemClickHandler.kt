/*
 * Adapts a two-argument item-click callback to the owner's one-argument action: for any kind, it
 * hands the packet to accountActionWithValue when that is set, then returns Unit.
 */
package com.belmenix.playnow.ui.account.account

import android.view.View

import app.catalog.items.UserPacket

class ItemClickHandler(
    private val owner: AccountAdapter,
    private val kind: Int,
) : Function2<UserPacket, View, Any> {

    override fun invoke(packet: UserPacket, view: View): Any = when (kind) {
        0 -> run { owner.accountActionWithValue?.invoke(packet); Unit }
        else -> run { owner.accountActionWithValue?.invoke(packet); Unit }
    }
}
