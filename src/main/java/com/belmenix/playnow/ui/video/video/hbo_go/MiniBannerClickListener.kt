/*
 * Turns a click on a mini banner view into a call of one product callback, using holder.product
 * read at click time. Kind 0 runs the watch branch, 1 the details branch and any other value the
 * buy branch; each branch passes the same product to the same listener.
 */
package com.belmenix.playnow.ui.video.video.hbo_go

import android.view.View
import com.belmenix.playnow.api.v2.common.dto.ProductDigest

class MiniBannerClickListener(
    private val listener: (ProductDigest) -> Unit,
    private val holder: MiniBannerViewHolder,
    private val kind: Int
) : View.OnClickListener {
    /** A watch listener that also takes a PIN: a banner click gives none. */
    constructor(listener: (ProductDigest, String?) -> Unit, holder: MiniBannerViewHolder, kind: Int) :
        this({ product: ProductDigest -> listener(product, null) }, holder, kind)

    override fun onClick(view: View) {
        when(kind) {
            0 -> watchClick(holder)
            1 -> detailsClick(holder)
            else -> buyClick(holder)
        }
    }

    private fun watchClick(holder: MiniBannerViewHolder) {
        listener(holder.product)
    }
    private fun buyClick(holder: MiniBannerViewHolder) {
        listener(holder.product)
    }
    private fun detailsClick(holder: MiniBannerViewHolder) {
        listener(holder.product)
    }
}
