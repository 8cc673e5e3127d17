/*
 * Turns one track option into a row title, choosing the label format by the view type fixed at
 * construction.
 */
package com.belmenix.playnow.ui.player.overlay.settings

import android.view.ViewGroup

import com.belmenix.playnow.R
import app.media2.AudioItem
import app.media2.PlayerTracks

import app.text.ContentFormatter
import app.ui.holderContext

/**
 * View type 0 shows [PlayerTracks] items, any other view type shows [AudioItem] items.
 */
class OptionViewHolder(
    parent: ViewGroup,
    val viewType: Int
) : SettingsViewHolder(parent) {

    override fun setItem(item: Any) {
        when (viewType) {
            // The cast runs first, so an item of the wrong type throws before the holder's item or
            // title changes.
            0 -> item as PlayerTracks
            else -> item as AudioItem
        }

        this.item = item

        val title = when (viewType) {
            0 -> ContentFormatter.subtitleTrackLabel(holderContext, item as PlayerTracks)
            else -> {
                item as AudioItem
                val languageName = ContentFormatter.languageName(holderContext, item)
                when {
                    // Items flagged hasType get the language name wrapped in the value_with_fill
                    // string; the rest show the bare name.
                    item.hasType -> holderContext.getString(R.string.value_with_fill, languageName)
                    else -> languageName
                }
            }
        }
        titleView.text = title
    }
}
