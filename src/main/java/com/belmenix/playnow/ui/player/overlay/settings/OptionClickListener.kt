/*
 * Forwards a clicked row's option to its adapter's onItemSelected callback; nothing happens while
 * that callback is null.
 */
package com.belmenix.playnow.ui.player.overlay.settings

import android.view.View

import app.list2.ListItem

class OptionClickListener(private val owner: OptionsAdapter) : (ListItem, View) -> Unit {

    override fun invoke(option: ListItem, view: View) {
        owner.onItemSelected?.invoke(option)
    }
}
