/*
 * Row holder inflated from item_profile that looks up the profile, avatar, initial, name and
 * add-icon views once when it is created. The adapter's bind helpers read these fields to switch
 * between the profile tile and the add tile.
 */
package com.belmenix.playnow.ui.profile.list

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import app.swipe.InflatedViewHolder

import com.belmenix.playnow.R

class ProfileViewHolder(parent: ViewGroup) : InflatedViewHolder(parent, R.layout.item_profile) {
    val profileView = itemView.findViewById<View>(R.id.profile_view)
    val avatarImage = itemView.findViewById<ImageView>(R.id.avatar_image)
    val initialText = itemView.findViewById<TextView>(R.id.initial_text)
    val nameText = itemView.findViewById<TextView>(R.id.profile_name)
    val addProfileIcon = itemView.findViewById<ImageView>(R.id.profile_add_image)
}
