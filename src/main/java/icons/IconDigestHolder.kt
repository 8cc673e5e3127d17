package icons

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.swipe.InflatedViewHolder
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.IconDigest

/** One icon of a packet's collection: its image and, beside it, the logo of the channel that sponsors it. */
class IconDigestHolder(parent: ViewGroup) : InflatedViewHolder(parent, R.layout.holder_icon_digest) {
    var item: IconDigest? = null
    val iconImage: ImageView = itemView.findViewById(R.id.icon_image)
    val itemDescriptionSponsor: ImageView = itemView.findViewById(R.id.item_description_sponsor)
    val sponsorDivider: View = itemView.findViewById(R.id.sponsor_divider)
}
