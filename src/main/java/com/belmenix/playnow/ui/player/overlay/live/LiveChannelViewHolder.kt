/*
 * View holder for one channel logo row, inflated from item_live_logo without attaching it to the
 * parent; it caches the logo and selection-bar views.
 */
package com.belmenix.playnow.ui.player.overlay.live

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest

internal class LiveChannelViewHolder(
    parent: ViewGroup,
) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_live_logo, parent, false)) {
    val logoView: ImageView = itemView.findViewById(R.id.img_channel_logo)

    val selectedIndicator: View = itemView.findViewById(R.id.select_bar)

    /**
     * Reassigned by the adapter on each bind to the channel this row currently shows.
     */
    var boundLive: SpecLiveDigest? = null
}
