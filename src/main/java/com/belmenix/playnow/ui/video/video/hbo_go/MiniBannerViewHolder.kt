/*
 * Inflates the mini banner layout and looks up its views once, when the holder is created.
 */
package com.belmenix.playnow.ui.video.video.hbo_go

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import app.swipe.InflatedViewHolder

class MiniBannerViewHolder(parent: ViewGroup): InflatedViewHolder(parent, R.layout.item_hbo_go_mini_banner) {
    /**
     * Assigned on each bind before the click listeners are set; reading it before the first bind
     * throws UninitializedPropertyAccessException.
     */
    lateinit var product: ProductDigest

    val coverImage = itemView.findViewById<ImageView>(R.id.cover_image)
    val titleView = itemView.findViewById<TextView>(R.id.mini_banner_title)
    val descriptionView = itemView.findViewById<TextView>(R.id.description)
    val watchButton = itemView.findViewById<TextView>(R.id.watch_button)
    val buyButton = itemView.findViewById<TextView>(R.id.buy_button)
    val rootView = itemView.findViewById<View>(R.id.root_layout)
}
