/*
 * Inflates the banner row layout and looks up its views once, when the holder is created, so each
 * bind only fills them in.
 */
package com.belmenix.playnow.ui.video.video.hbo_go

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import app.swipe.InflatedViewHolder

class BannerViewHolder(parent: ViewGroup): InflatedViewHolder(parent, R.layout.item_hbo_go_banner) {
    /**
     * Must be set before any click listener fires, because BannerClickListener reads it when
     * clicked; reading it while unset throws UninitializedPropertyAccessException.
     */
    lateinit var product: ProductDigest

    val coverImage = itemView.findViewById<ImageView>(R.id.billboard_image)
    val logoImage = itemView.findViewById<ImageView>(R.id.logo_image)
    val titleView = itemView.findViewById<TextView>(R.id.banner_title)
    val descriptionView = itemView.findViewById<TextView>(R.id.description)
    val watchButton = itemView.findViewById<TextView>(R.id.watch_button)
    val buyButton = itemView.findViewById<TextView>(R.id.buy_button)
    val rootView = itemView.findViewById<View>(R.id.root_layout)
}
