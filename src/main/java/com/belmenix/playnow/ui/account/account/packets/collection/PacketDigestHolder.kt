/*
 * Holds one inflated packet-digest card, keeping the bound packet beside the image view that shows
 * it.
 */
package com.belmenix.playnow.ui.account.account.packets.collection

import android.view.ViewGroup
import android.widget.ImageView
import app.swipe.InflatedViewHolder
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.PacketDigest

class PacketDigestHolder(
    parent: ViewGroup
) : InflatedViewHolder(parent, R.layout.holder_packet_digest) {

    /**
     * Null until a digest is bound; nothing in this holder sets it.
     */
    var packet: PacketDigest? = null

    val image: ImageView = itemView.findViewById(R.id.image)
}
