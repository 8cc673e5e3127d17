/*
 * List adapter for choosing one packet, drawing rows from its own packets list rather than from
 * ListAdapter's submitted list. Kind picks the row holder: 0 uses DecreasePacketViewHolder, any
 * other value uses PacketDigestViewHolder. Callers set packets and selectedPacket and then call
 * refresh. A tapped row is only reported through listener, and the adapter never changes the
 * selection itself.
 */
package com.belmenix.playnow.ui.drabevo.decrease.points

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import androidx.recyclerview.widget.ListAdapter
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import com.belmenix.playnow.ui.drabevo.increase.packets.PacketDigestViewHolder
import com.google.android.material.color.MaterialColors

internal class DecreasePacketsAdapter(config: androidx.recyclerview.widget.DiffUtil.ItemCallback<Any>, val kind: Int) : ListAdapter<Any, ViewHolder>(config) {
    /**
     * Must be assigned before the RecyclerView asks for the count, or getItemCount throws
     * UninitializedPropertyAccessException.
     */
    lateinit var packets: List<PacketDigest>
    /**
     * Matched to rows by id, not by equality, so a separate copy of the same packet still counts
     * as selected.
     */
    var selectedPacket: PacketDigest? = null
    /**
     * Gets the packet of the tapped row. A null listener makes taps do nothing.
     */
    var listener: ((PacketDigest?) -> Unit)? = null

    /** Rebinds every row, after the packets or the selection changed. */
    fun refresh() = notifyDataSetChanged()

    /**
     * Both kinds return packets.size.
     */
    override fun getItemCount(): Int = when (kind) {
        0 -> packets.size
        else -> packets.size
    }

    /**
     * The holder cast for each kind must agree with the type that onCreateViewHolder creates for
     * that kind, or binding throws ClassCastException.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (kind) {
            0 -> {
                val packetHolder = holder as DecreasePacketViewHolder
                val packet = packets[position]
                val selected = selectedPacket
                val itemView = packetHolder.itemView
                // For example, with a selected id of 7, the row whose packet id is 7 gets the
                // selected color, the rounded gold background and a visible check. Every other row
                // is explicitly reset, because recycled holders keep the styling of their previous
                // row.
                if (selected != null && packet.id == selected.id) {
                    itemView.findViewById<TextView>(R.id.titleTxt)
                        .setTextColor(MaterialColors.getColor(itemView.context, R.attr.tabSelectedOnBackgroundColor, -1))
                    itemView.findViewById<FrameLayout>(R.id.packetFrameLayout)
                        .setBackgroundResource(R.drawable.bg_candy_shop_packet_gold_rounded_corner)
                    itemView.findViewById<View>(R.id.checkImg).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<TextView>(R.id.titleTxt)
                        .setTextColor(MaterialColors.getColor(itemView.context, R.attr.tabUnselectedOnBackgroundColor, -1))
                    itemView.findViewById<FrameLayout>(R.id.packetFrameLayout)
                        .setBackgroundResource(R.drawable.bg_candy_shop_packet_gold_corner)
                    itemView.findViewById<View>(R.id.checkImg).visibility = View.GONE
                }
                // The title is written after styling, and this styling path is the only place the
                // check image and frame change.
                packetHolder.showPacket(packet)
                // The click handler is replaced on every bind, so a recycled holder reports its
                // current packet rather than an old one.
                packetHolder.setClickListener { _: Any?, _: View -> listener?.invoke(packet) }
            }
            else -> {
                val packetHolder = holder as PacketDigestViewHolder
                val packet = packets[position]
                val selected = selectedPacket
                val itemView = packetHolder.itemView
                if (selected != null && packet.id == selected.id) {
                    itemView.findViewById<TextView>(R.id.titleTxt)
                        .setTextColor(MaterialColors.getColor(itemView.context, R.attr.tabSelectedOnBackgroundColor, -1))
                    itemView.findViewById<FrameLayout>(R.id.packetFrameLayout)
                        .setBackgroundResource(R.drawable.bg_candy_shop_packet_gold_rounded_corner)
                    itemView.findViewById<View>(R.id.checkImg).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<TextView>(R.id.titleTxt)
                        .setTextColor(MaterialColors.getColor(itemView.context, R.attr.tabUnselectedOnBackgroundColor, -1))
                    itemView.findViewById<FrameLayout>(R.id.packetFrameLayout)
                        .setBackgroundResource(R.drawable.bg_candy_shop_packet_gold_corner)
                    itemView.findViewById<View>(R.id.checkImg).visibility = View.GONE
                }
                packetHolder.bind(packet)
                packetHolder.setClickListener { _: Any?, _: View -> listener?.invoke(packet) }
            }
        }
    }

    /**
     * The viewType argument is ignored, so every row in one adapter uses the same holder type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = when (kind) {
        0 -> DecreasePacketViewHolder(parent)
        else -> PacketDigestViewHolder(parent)
    }
}
