package com.belmenix.playnow.ui.tv.tv.favouritelive.edit

import android.view.ViewGroup
import android.widget.TextView
import app.swipe.InflatedViewHolder
import com.belmenix.playnow.R

/** Section title row of the favourite channel edit list. */
class EditListHeaderViewHolder(parent: ViewGroup) : InflatedViewHolder(parent, R.layout.list_item_title) {
    val titleText: TextView = itemView.findViewById(R.id.classification_label)
}
