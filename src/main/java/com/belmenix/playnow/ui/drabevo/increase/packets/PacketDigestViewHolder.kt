/*
 * Binds a PacketDigest into a candy shop list item, showing the first product's title in lower
 * case and the formatted price.
 */
package com.belmenix.playnow.ui.drabevo.increase.packets

import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.swipe.ClickableViewHolder
import app.push.util.PushUtils
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.PacketDigest

class PacketDigestViewHolder(parent: ViewGroup) : ClickableViewHolder(
    parent, R.layout.item_candy_shop
) {
    private val imageView = itemView.findViewById<ImageView>(R.id.image)
    private val logoImageView = itemView.findViewById<FrameLayout>(R.id.logo)

    private val titleView = itemView.findViewById<TextView>(R.id.textTwo)
    private val priceView = itemView.findViewById<TextView>(R.id.priceTextView)

    /**
     * The untyped bind casts, so any null or non-PacketDigest item throws.
     */
    override fun bind(item: Any?) = bind(item as PacketDigest)

    fun bind(item: PacketDigest) {
        super.bind(item)

        // An empty products list leaves the title text null.
        titleView.text = item.products.firstOrNull()?.title?.lowercase()
        // formattedPrice is inserted into the candy_shop_item_price string template.
        priceView.text = PushUtils.holderContext(this).getString(R.string.candy_shop_item_price, item.formattedPrice)
    }
}
