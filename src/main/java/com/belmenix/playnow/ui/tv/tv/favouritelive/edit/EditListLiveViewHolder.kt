package com.belmenix.playnow.ui.tv.tv.favouritelive.edit

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.swipe.InflatedViewHolder
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest

/**
 * A channel row of the edit list that is not a favourite; tapping its status icon adds it to the
 * favourites.
 */
open class EditListLiveViewHolder(parent: ViewGroup) : InflatedViewHolder(parent, R.layout.item_channel) {
    val label: TextView = itemView.findViewById(R.id.channel_label)
    val statusImage: ImageView = itemView.findViewById(R.id.status_image)

    /** The channel shown by this row, set by [bind]. */
    var item: SpecLiveDigest? = null
        private set

    fun bind(live: SpecLiveDigest) {
        item = live
        label.text = live.title
    }
}
