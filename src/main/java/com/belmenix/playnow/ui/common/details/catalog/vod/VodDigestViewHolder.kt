/*
 * Holds the views of one VOD digest card, looked up once by id when the holder is inflated into
 * its parent, plus the digest it currently shows.
 */
package com.belmenix.playnow.ui.common.details.catalog.vod

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.belmenix.playnow.api.v2.common.dto.VodDigest
import app.swipe.InflatedViewHolder
import views.containerView

class VodDigestViewHolder(
    parent: ViewGroup
) : InflatedViewHolder(parent, 2131558566) {
    val titleView: TextView = itemView.findViewById(2131363112)
    val subtitleView: TextView = itemView.findViewById(2131363040)
    val posterView: ImageView = itemView.findViewById(2131361956)
    val badgeView: ImageView = itemView.findViewById(2131362963)
    val containerView: RelativeLayout = itemView.findViewById(2131362095)

    /** The card opens the product's details. */
    val detailsButton: View get() = itemView
    /**
     * Null until a digest is assigned. It is a plain field, so setting it does not update the
     * views.
     */
    var digest: VodDigest? = null
}
