/*
 * Row holder that shows a PacketDigest as the lowercased title of its first product. Selection
 * styling of its check image and frame is applied by the adapter, not here.
 */
package com.belmenix.playnow.ui.drabevo.decrease.points

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import app.swipe.ClickableViewHolder

internal class DecreasePacketViewHolder(parent: ViewGroup) :
    ClickableViewHolder(parent, R.layout.packet_candy_shop_decrease_points) {

    val titleTxt: TextView = itemView.findViewById<View>(R.id.titleTxt) as TextView

    init {
        val checkImg = itemView.findViewById<View>(R.id.checkImg) as ImageView
        val packetFrameLayout = itemView.findViewById<View>(R.id.packetFrameLayout) as FrameLayout
    }

    /**
     * A generic item that is not a PacketDigest fails on this cast.
     */
    override fun bind(item: Any?) {
        showPacket(item as PacketDigest)
    }

    fun showPacket(item: PacketDigest) {
        // The base bind runs first, then the title is set. A packet with no products leaves the
        // text empty.
        super.bind(item)
        titleTxt.text = item.products.firstOrNull()?.title?.lowercase()
    }
}
