/*
 * Holds an item_channel row for the favourite-live list, looking up its image, label, adult icon
 * and frame views once when the holder is created, so the adapter can bind to them directly.
 */
package com.belmenix.playnow.ui.tv.tv.favouritelive.create

import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.belmenix.playnow.R
import app.swipe.ClickableViewHolder

class FavouriteLiveItemViewHolder(
  parent: ViewGroup
) : ClickableViewHolder(parent, R.layout.item_channel) {

  val image: ImageView = itemView.findViewById(R.id.channel_image)
  val label: TextView = itemView.findViewById(R.id.channel_label)
  val icon: ImageView = itemView.findViewById(R.id.channel_adult)
  val frame: FrameLayout = itemView.findViewById(R.id.channel_frame)
}
