/*
 * Holds the views of one tutorial page and three optional click callbacks.
 */
package com.belmenix.playnow.ui.drabevo.tutorial

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belmenix.playnow.R

/**
 * attachToRoot is false because RecyclerView adds the item view itself.
 */
class DrabeVoTutorialViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(
        R.layout.item_candy_shop_tutorial_page, parent, false
    )
) {
    val titleView = itemView.findViewById<TextView>(R.id.title)
    val descriptionView = itemView.findViewById<TextView>(R.id.description)
    val dividerView = itemView.findViewById<View>(R.id.divider)

    /**
     * These callbacks are null until something assigns them, and the holder itself never invokes
     * them.
     */
    var onNextClick: (() -> Unit)? = null
    var onSkipClick: (() -> Unit)? = null
    var onFinishClick: (() -> Unit)? = null
}
