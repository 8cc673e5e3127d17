/*
 * Holds one device row inflated from adapter_decativate_row. Its four views are looked up once so
 * DeviceAdapter can set them on each bind.
 */
package com.belmenix.playnow.ui.account.account.youraccount.settings.device

import android.view.ViewGroup
import android.widget.TextView

import app.swipe.InflatedViewHolder

import com.belmenix.playnow.R

class DeviceViewHolder(parent: ViewGroup) : InflatedViewHolder(
    parent,
    R.layout.adapter_decativate_row
) {
    val summary = itemView.findViewById<TextView>(R.id.summary)
    val lastLogin = itemView.findViewById<TextView>(R.id.last_login)
    val uid = itemView.findViewById<TextView>(R.id.uid)
    /**
     * The platform icon is a TextView, and the icon is set as a compound drawable.
     */
    val platformIcon = itemView.findViewById<TextView>(R.id.platform_icon)
}
