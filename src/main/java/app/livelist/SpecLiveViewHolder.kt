/*
 * Holds one spec-live row: the channel logo view and the digest bound to it, which DigestAdapter
 * sets and reads on click.
 */
package app.livelist

import android.view.ViewGroup
import android.widget.ImageView
import app.swipe.InflatedViewHolder
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest

class SpecLiveViewHolder(parent: ViewGroup) :
    InflatedViewHolder(parent, R.layout.item_live_spec) {

    val logoView: ImageView =
        itemView.findViewById<ImageView>(R.id.product_channel_logo)

    var digest: SpecLiveDigest? = null
}
