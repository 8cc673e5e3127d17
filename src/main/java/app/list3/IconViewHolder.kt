/*
 * List row holder that inflates item_list_icon and looks up its icon image, overlay image and
 * container once, at construction. iconDigest holds the bound item and is null until set.
 */
package app.list3

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import app.swipe.InflatedViewHolder
import com.belmenix.playnow.api.v2.common.dto.IconDigest

internal class IconViewHolder(parent: ViewGroup) : InflatedViewHolder(parent, R.layout.item_list_icon) {
    val iconView: ImageView = itemView.findViewById(R.id.image_icon)
    val badgeView: ImageView = itemView.findViewById(R.id.image_overlay)
    val containerLayout: RelativeLayout = itemView.findViewById(R.id.container)

    var iconDigest: IconDigest? = null
}
