/*
 * Adapter for an endlessly wrapping row of channel logos. It reports Integer.MAX_VALUE items
 * whenever any channel is present and maps each position back to a channel with a modulo. Callers
 * set lives and selectedLive and then notify. Binding shows the indicator bar on the selected
 * channel, loads the logo with Glide and attaches a click listener only to rows that are not
 * selected.
 */
package com.belmenix.playnow.ui.player.overlay.live

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.api.v2.common.dto.getBestColorSquareBrightImage
import com.belmenix.playnow.api.v2.common.dto.getBestColorSquareImage
import app.cache.holder.DeviceConfig

internal class LiveChannelAdapter : RecyclerView.Adapter<LiveChannelViewHolder>() {

    // Endless list: positions wrap around the available channels
    override fun getItemCount(): Int = if (lives.isEmpty()) {
        0
    } else {
        Integer.MAX_VALUE
    }

    var lives: List<SpecLiveDigest> = emptyList()

    var selectedLive: SpecLiveDigest? = null

    var onLiveClick: ((Any?) -> Any?)? = null

    override fun onBindViewHolder(viewHolder: LiveChannelViewHolder, position: Int) {
        val id = selectedLive?.rankLiveId
        // The modulo maps any position onto a channel: with 5 channels, position 12 shows channel
        // 2.
        val live = lives.let { lives ->
            lives[position % lives.size]
        }

        val isSelected = id == live.rankLiveId

        viewHolder.boundLive = live
        viewHolder.selectedIndicator.visibility = if (isSelected) View.VISIBLE else View.GONE

        // DeviceConfig.useBrightLogos chooses between the bright and the normal square logo
        // variant; the transparent placeholder shows while the image loads.
        viewHolder.logoView.let { logoView ->
            Glide.with(logoView).load((if (DeviceConfig.useBrightLogos) live.logos.getBestColorSquareBrightImage()?.url else live.logos.getBestColorSquareImage()?.url))
                .placeholder(android.R.color.transparent).into(logoView)
        }

        // A selected row gets a null listener, so clicking the current channel does nothing;
        // setting the listener on every bind replaces the one left on a recycled view.
        viewHolder.itemView.setOnClickListener(onLiveClick?.takeIf { !isSelected }?.let { listener ->
            ChannelClickListener(listener, viewHolder)
        })
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): LiveChannelViewHolder = LiveChannelViewHolder(parent)

    companion object
}
