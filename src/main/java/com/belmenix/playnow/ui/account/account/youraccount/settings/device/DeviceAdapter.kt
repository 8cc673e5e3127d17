/*
 * Lists a subscriber's devices in a RecyclerView under a single header row, using a ListAdapter
 * whose differ holds the device list. Adapter position 0 is the header, and each later position p
 * shows list item p - 1. For that reason the item count adds one and binding subtracts one. Each
 * device row shows agent and OS text, the last login in the system time zone, the uid and a
 * platform icon.
 */
package com.belmenix.playnow.ui.account.account.youraccount.settings.device

import android.view.ViewGroup

import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import app.holder.TextViewHolder
import app.text.ContentFormatter
import views.context

import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.subscriber.dto.Device

import org.threeten.bp.ZoneId

class DeviceAdapter(config: AsyncDifferConfig<Device>) : ListAdapter<Device, RecyclerView.ViewHolder>(config) {

    /**
     * Each ordinal serves as the view type int, and HEADER's ordinal 0 is also the header's
     * position.
     */
    enum class ItemType {
        HEADER,
        DEVICES
    }

    /**
     * This is the text bound to row 0. Setting it does not refresh that row, so the caller must
     * notify the adapter.
     */
    var header: CharSequence? = null

    /**
     * Even an empty device list yields one row, the header.
     */
    override fun getItemCount(): Int =
        super.getItemCount() + 1 // header

    /**
     * The differ reports the list's changes at list positions, one before the adapter's (the
     * header comes first), so it would rebind the wrong rows: every row is bound again instead.
     */
    override fun onCurrentListChanged(previousList: List<Device>, currentList: List<Device>) = notifyDataSetChanged()

    /**
     * Only position 0 maps to HEADER. With 3 devices, positions 1 to 3 are DEVICES rows.
     */
    override fun getItemViewType(position: Int): Int =
        when (position) {
            ItemType.HEADER.ordinal -> ItemType.HEADER
            else -> ItemType.DEVICES
        }.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (ItemType.values()[viewType]) {
            ItemType.HEADER -> TextViewHolder(parent)
            ItemType.DEVICES -> DeviceViewHolder(parent)
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            ItemType.HEADER.ordinal ->
                (holder as TextViewHolder).apply {
                    bindText(header)
                }
            ItemType.DEVICES.ordinal ->
                (holder as DeviceViewHolder).apply {
                    // This shifts past the header: adapter position 1 reads device 0.
                    getItem(position - 1).apply {
                        summary.text = holder
                            .context
                            .getString(R.string.row_deactivate_device, agent, os, osVersion)
                        // The same instant is moved into the phone's default zone before
                        // formatting, so the shown time follows the user's local clock.
                        val zonedDateTime = lastLoggedAt
                            .withZoneSameInstant(ZoneId.systemDefault())
                        lastLogin.text = zonedDateTime.format(ContentFormatter.dateTimeFormatter)
                        holder.uid.text = uid
                        // The icon is drawn at the start of the TextView. Platforms not listed get
                        // 0, which leaves no drawable there.
                        platformIcon
                            .setCompoundDrawablesWithIntrinsicBounds(
                                when (platform) {
                                    Device.Platform.BROWSER ->
                                        R.drawable.ic_desktop
                                    Device.Platform.IOS,
                                    Device.Platform.APPLE_TV ->
                                        R.drawable.ic_apple
                                    Device.Platform.ANDROID ->
                                        R.drawable.ic_android
                                    Device.Platform.ANDROID_BOX,
                                    Device.Platform.ANDROID_BOX_V2,
                                    Device.Platform.ANDROID_TV,
                                    Device.Platform.ANDROID_TV_V2,
                                    Device.Platform.SMART_TV ->
                                        R.drawable.ic_tv
                                    else -> 0
                                },
                                0,
                                0,
                                0
                            )
                    }
                }
        }
    }
}
