/*
 * Lists packet digests and picks which click callback each row gets from that packet's
 * deactivation status. Rows and count come from packets, not from the list submitted to
 * ListAdapter. Assigning any of the four properties rebinds every row, so listener changes reach
 * rows already on screen.
 */
package com.belmenix.playnow.ui.drabevo.decrease.packets

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import com.belmenix.playnow.api.v2.common.dto.PacketDigest.Status
import diff.PacketDigestDiffCallback

class DrabeVoDeactivatePacketsAdapter :
    ListAdapter<PacketDigest, PacketViewHolder>(PacketDigestDiffCallback()) {

    var packets: List<PacketDigest> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    var packetToDeactivate: PacketDigest? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    var onPacketClickListener: ((PacketDigest) -> Unit)? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    var onDeactivatedPacketClickListener: ((PacketDigest) -> Unit)? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PacketViewHolder(parent)

    override fun onBindViewHolder(holder: PacketViewHolder, position: Int) {
        val packet = packets[position]
        // Each bind assigns a new click listener, so a recycled holder never keeps the callback
        // from its previous packet.
        holder.bind(packet)
        // Packets already on their way to deactivation get the deactivated-packet listener
        if (packet.packetStatuses?.contains(Status.WAITING_FOR_DEACTIVATION) == true ||
            packet.packetStatuses?.contains(Status.IN_PROGRESS_DEACTIVATION) == true
        ) {
            // A packet with statuses [WAITING_FOR_DEACTIVATION] lands here. A null or empty status
            // list fails both checks and falls to onPacketClickListener.
            holder.setOnItemClickListener { p, _ -> onDeactivatedPacketClickListener?.invoke(p) }
        } else {
            holder.setOnItemClickListener { p, _ -> onPacketClickListener?.invoke(p) }
        }
    }

    /**
     * Count follows packets, matching the index used in onBindViewHolder.
     */
    override fun getItemCount() = packets.size
}
