/*
 * Shows point packets in a RecyclerView and marks the one matching userPacket as picked. Rows come
 * from the packets property. Setting packets, userPacket or the click listener rebinds every row.
 * A tap forwards the row's packet to onPacketClickListener.
 */
package com.belmenix.playnow.ui.drabevo.decrease.points

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import com.play.playnow.R
import diff.PacketDigestDiffCallback

class DrabeVoDecreasePointsAdapter :
    ListAdapter<PacketDigest, DrabeVoDecreasePointsHolder>(PacketDigestDiffCallback()) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DrabeVoDecreasePointsHolder {
        return DrabeVoDecreasePointsHolder(parent)
    }

    override fun onBindViewHolder(holder: DrabeVoDecreasePointsHolder, position: Int) {
        val item = packets[position]
        // Both branches set the color and the icon because recycled holders keep the previous
        // row's state. With userPacket null, a row matches only if its own id is null.
        if (item.id == userPacket?.id) {
            holder.itemView.findViewById<TextView>(R.id.points_text)
                .setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.highlightLight))

            holder.itemView.findViewById<View>(R.id.picked_icon).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<TextView>(R.id.points_text)
                .setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.textColor))

            holder.itemView.findViewById<View>(R.id.picked_icon).visibility = View.GONE
        }
        holder.bind(item)

        // The listener is read at tap time, so a null listener makes taps do nothing.
        holder.setOnItemClick { packet, _ -> onPacketClickListener?.invoke(packet) }
    }

    /**
     * Rebinding all rows clears the old highlight and draws the new one.
     */
    var userPacket: PacketDigest? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var onPacketClickListener: ((PacketDigest) -> Unit)? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var packets: List<PacketDigest> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * The count comes from packets, not from ListAdapter's own list.
     */
    override fun getItemCount() = packets.size

}
