package com.belmenix.playnow.ui.player.overlay.settings

import android.view.ViewGroup
import android.widget.TextView

import com.belmenix.playnow.R

import app.swipe.ClickableViewHolder

abstract class SettingsViewHolder(parent: ViewGroup) : ClickableViewHolder(parent, R.layout.item_settings) {

    /**
     * R.layout.item_settings must contain a TextView with id option.
     */
    val titleView: TextView = itemView.findViewById(R.id.option)

    /** Shows [item] in the row; the rows override it to set their title. */
    open fun setItem(item: Any) = bind(item)
}
