/*
 * Passes the avatar_item layout and the parent to InflatedViewHolder and looks up the letter,
 * image, checkmark and dim overlay views once, so each bind only has to set visibility, text,
 * images and alpha.
 */
package com.belmenix.playnow.ui.profile.edit.avatar

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.belmenix.playnow.R
import app.swipe.InflatedViewHolder

class AvatarViewHolder(parent: ViewGroup) :
    InflatedViewHolder(parent, R.layout.avatar_item) {
    val initialLetter: TextView = itemView.findViewById(R.id.avatarInitialText)
    val avatarImage: ImageView = itemView.findViewById(R.id.avatar_image)
    val checkmark: View = itemView.findViewById(R.id.avatarCheckedOverlay)
    val dimOverlay: View = itemView.findViewById(R.id.avatarDimOverlay)
}
