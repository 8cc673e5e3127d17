/*
 * Adapter for video settings items that filters and sorts each incoming list before storing it,
 * and hands the current callback to every view holder it creates.
 */
package com.belmenix.playnow.ui.player.overlay.settings

import android.view.ViewGroup
import com.belmenix.playnow.ui.common.util.filterItems
import com.belmenix.playnow.ui.common.util.itemComparator
import playback.PlayerSettingsItem

class VideoAdapter : PlayerSettingsAdapter<String?, PlayerSettingsItem>() {

    /**
     * Defaults to DefaultCallback; view holders take the value at creation, so reassigning it does
     * not reach existing holders.
     */
    var callback: (PlayerSettingsItem) -> Boolean = DefaultCallback

    override fun setItems(items: List<PlayerSettingsItem>?) {
        // A null list stays null through the safe calls and reaches super as null.
        super.setItems(items?.filterItems()?.sortedWith(itemComparator()))
        notifyDataSetChanged()
    }

    override fun createViewHolder(parent: ViewGroup): VideoViewHolder =
        VideoViewHolder(parent)
            .also { viewHolder -> viewHolder.setCallback(callback) }
}
