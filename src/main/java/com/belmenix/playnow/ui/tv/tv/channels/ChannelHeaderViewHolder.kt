/*
 * Holds an inflated channel section header row and exposes the title view that the adapter fills
 * from ChannelHeaderItem.
 */
package com.belmenix.playnow.ui.tv.tv.channels

import android.view.ViewGroup
import android.widget.TextView
import com.belmenix.playnow.R
import app.swipe.InflatedViewHolder

internal open class ChannelHeaderViewHolder(parent: ViewGroup) :
    InflatedViewHolder(parent, R.layout.tv_channel_header_item) {

    val headerText: TextView = itemView.findViewById(R.id.headerText)
}
