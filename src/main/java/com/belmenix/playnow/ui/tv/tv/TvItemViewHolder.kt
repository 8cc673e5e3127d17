/*
 * Passes a fixed layout id to InflatedViewHolder and exposes itemView plus an optional click
 * callback.
 */
package com.belmenix.playnow.ui.tv.tv

import android.view.View
import android.view.ViewGroup
import app.swipe.InflatedViewHolder

class TvItemViewHolder(parent: ViewGroup) : InflatedViewHolder(parent, 2131558581) {

    var onClick: (() -> Any?)? = null

    val view: View = itemView
}
