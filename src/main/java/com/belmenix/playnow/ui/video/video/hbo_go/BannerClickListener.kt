/*
 * Turns a click on a banner view into a call of one product callback, passing the product the
 * holder shows at that moment. The kind number picks a branch in onClick: 0 details, 1 buy, and
 * any other value watch. Every branch passes holder.product to the same listener.
 */
package com.belmenix.playnow.ui.video.video.hbo_go

import android.view.View
import com.belmenix.playnow.api.v2.common.dto.ProductDigest

class BannerClickListener(
    private val listener: (ProductDigest) -> Unit,
    private val holder: BannerViewHolder,
    private val kind: Int
) : View.OnClickListener {
    /** A watch listener that also takes a PIN: a banner click gives none. */
    constructor(listener: (ProductDigest, String?) -> Unit, holder: BannerViewHolder, kind: Int) :
        this({ product: ProductDigest -> listener(product, null) }, holder, kind)

    override fun onClick(view: View) {
        when(kind) {
            0 -> detailsClick(holder)
            1 -> buyClick(holder)
            else -> watchClick(holder)
        }
    }

    private fun watchClick(holder: BannerViewHolder) {
        listener(holder.product)
    }
    private fun buyClick(holder: BannerViewHolder) {
        listener(holder.product)
    }
    private fun detailsClick(holder: BannerViewHolder) {
        listener(holder.product)
    }
}
