/*
 * Options adapter whose rows render AudioItem values and whose submitted lists are sorted with
 * ContentFormatter.altFormatter; a null list still clears the rows.
 */
package com.belmenix.playnow.ui.player.overlay.settings

import android.view.ViewGroup

import app.text.ContentFormatter
import app.list2.ListItem

class SortedOptionsAdapter : OptionsAdapter() {

    override fun createViewHolder(parent: ViewGroup): SettingsViewHolder =
        OptionViewHolder(parent, 1)

    override fun submitList(list: List<ListItem>?) {
        super.submitList(list?.sortedWith(ContentFormatter.altFormatter))
    }
}
