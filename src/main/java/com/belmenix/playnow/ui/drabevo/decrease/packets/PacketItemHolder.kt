package com.belmenix.playnow.ui.drabevo.decrease.packets

/** A packet row whose click (ui.dialog.DispatchClickListener kind 18) runs [onClick]. */
interface PacketItemHolder {
    val onClick: (() -> Unit)?
}
