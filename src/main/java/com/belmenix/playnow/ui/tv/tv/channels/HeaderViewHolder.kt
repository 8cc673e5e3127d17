/*
 * Holds the list's top header row, with a title and a logo.
 */
package com.belmenix.playnow.ui.tv.tv.channels

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.belmenix.playnow.R
import app.swipe.InflatedViewHolder

internal class HeaderViewHolder(parent: ViewGroup) :
    InflatedViewHolder(parent, R.layout.tv_channel_header_logo_item) {

    val titleText: TextView = itemView.findViewById(R.id.headerText)
    val logoImage: ImageView = itemView.findViewById(R.id.logoImage)

    /**
     * Set by the adapter on bind; the logo's click listener calls it, and when it is null the logo
     * gets no listener.
     */
    var clickListener: (() -> Unit)? = null
}
