/*
 * RecyclerView adapter that lists packet digests for deactivation, drawn by
 * PacketDigestViewHolder, with taps routed through PacketClickHandler to onItemClick or
 * onDisabledItemClick.
 */
package com.belmenix.playnow.ui.drabevo.decrease.packets

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.belmenix.playnow.api.v2.common.dto.PacketDigest

class DeactivatePacketsAdapter(
  diffCallback: DiffUtil.ItemCallback<PacketDigest>
) : ListAdapter<PacketDigest, PacketDigestViewHolder>(diffCallback) {
  /**
   * Counts the local items list rather than the submitted one. Items must therefore be set before
   * the list is laid out, and update must follow any change to it.
   */
  override fun getItemCount() = items.size
  lateinit var items: List<PacketDigest>
  var onItemClick: ((PacketDigest) -> Unit)? = null
  var onDisabledItemClick: ((PacketDigest) -> Unit)? = null

  fun update() = notifyDataSetChanged()

  override fun onBindViewHolder(holder: PacketDigestViewHolder, position: Int) {
    val digest = items[position]
    holder.bindDigest(digest)
    // Packets that are waiting for or in deactivation send their taps to onDisabledItemClick.
    if (digest.statuses?.contains(PacketDigest.Status.WAITING_FOR_DEACTIVATION) == true
      || digest.statuses?.contains(PacketDigest.Status.IN_PROGRESS_DEACTIVATION) == true) {
      holder.setClickListener(PacketClickHandler(this, 0))
    } else {
      holder.setClickListener(PacketClickHandler(this, 1))
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PacketDigestViewHolder {
    return PacketDigestViewHolder(parent)
  }
}
