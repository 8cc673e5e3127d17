/*
 * Row holder inflated from tv_schedule_channels_item_product. It looks up the logo image, the
 * channel name text and four edge layouts once, when the holder is constructed.
 */
package com.belmenix.playnow.ui.tv.tv.channels

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import app.swipe.InflatedViewHolder

internal class ProductViewHolder(parent: ViewGroup) :
    InflatedViewHolder(parent, R.layout.tv_schedule_channels_item_product) {

    /**
     * This must be assigned before it is read; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var product: SpecLiveDigest

    val image = itemView.findViewById<ImageView>(R.id.body_product_item_iv_logo)
    val title = itemView.findViewById<TextView>(R.id.body_product_item_tv_channel_name)
    val layoutTop = itemView.findViewById<LinearLayout>(R.id.item_top_layout)
    val layoutBottom = itemView.findViewById<LinearLayout>(R.id.item_bottom_layout)
    val layoutLeft = itemView.findViewById<LinearLayout>(R.id.item_left_layout)
    val layoutRight = itemView.findViewById<LinearLayout>(R.id.item_right_layout)
}
