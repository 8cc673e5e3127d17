package com.belmenix.playnow.ui.common.details.product.productdescription

import carousel.RentalProductViewHolder

/**
 * What follows a loaded image. Kind 29: a rental carousel poster ([owner] the holder, [item] the
 * product it was requested for) is in, so the poster's placeholder background goes, unless the
 * holder has been rebound to another product meanwhile.
 */
class ImageLoadedCallback(private val kind: Int, private val owner: Any?, private val item: Any?) : (Any?) -> Unit {
    override fun invoke(drawable: Any?) {
        if (kind == 29) {
            val holder = owner as RentalProductViewHolder
            if (holder.product === item) holder.posterImage.background = null
        }
    }
}
