/*
 * Row view holder for a packet digest. It shows a status line chosen from the digest's statuses
 * and a grayscale square logo loaded with Glide.
 */
package com.belmenix.playnow.ui.drabevo.decrease.packets

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.swipe.ClickableViewHolder
import com.bumptech.glide.Glide
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import com.belmenix.playnow.api.v2.common.dto.getBestGrayscaleSquareImage
import com.google.android.material.color.MaterialColors

class PacketDigestViewHolder(
  parent: ViewGroup
) : ClickableViewHolder(parent, R.layout.item_package) {
  val statusText = itemView.findViewById<TextView>(R.id.text_about_the_status_package)
  val logoView = itemView.findViewById<ImageView>(R.id.logo_package)

  /**
   * The generic bind requires a non-null PacketDigest; any other value fails the cast.
   */
  override fun bind(item: Any?) {
    bindDigest(item as PacketDigest)
  }

  fun bindDigest(item: PacketDigest) {
    super.bind(item)
    statusText.apply {
      // Order matters. A digest with both deactivation statuses shows the waiting text, and any
      // other status set, or a null one, shows the price at 12 sp.
      when {
        item.statuses?.contains(PacketDigest.Status.WAITING_FOR_DEACTIVATION) == true -> {
          text = context.getString(R.string.status_you_to_be_activated)
          setTextColor(context.getColor(R.color.bona_gray))
          textSize = 10f
        }
        item.statuses?.contains(PacketDigest.Status.IN_PROGRESS_DEACTIVATION) == true -> {
          text = context.getString(R.string.status_being_activation)
          setTextColor(context.getColor(R.color.bona_gray))
          textSize = 10f
        }
        else -> {
          text = context.getString(
            R.string.you_down_for_use_price,
            item.formattedPrice
          )
          // The third argument is the fallback color, used when colorOnPrimary cannot be resolved
          // from the theme.
          setTextColor(
            MaterialColors.getColor(
              context,
              R.attr.colorOnPrimary,
              -1
            )
          )
          textSize = 12f
        }
      }
    }
    logoView.apply {
      // A missing logo set or image gives a null URL, which is passed to Glide as is.
      Glide.with(this).load(item.logos?.getBestGrayscaleSquareImage()?.url).centerInside().into(this)
    }
  }
}
