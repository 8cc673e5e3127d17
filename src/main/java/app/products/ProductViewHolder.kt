package app.products

import android.view.ViewGroup
import android.widget.ImageView
import app.swipe.InflatedViewHolder
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.ProductDigest

/** A product row of a digest list: the product's logo, with its info and PVR flags (item_live_spec). */
class ProductViewHolder(parent: ViewGroup) : InflatedViewHolder(parent, R.layout.item_live_spec) {
    val logoView: ImageView = itemView.findViewById(R.id.product_channel_logo)

    /** The product bound last; the click handler reads it at click time. */
    var digest: ProductDigest? = null
}
