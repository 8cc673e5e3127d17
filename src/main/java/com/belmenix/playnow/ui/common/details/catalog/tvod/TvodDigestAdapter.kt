/*
 * Binds TVOD digest cards for a catalog grid built on CatalogAdapter. Each card shows a selection
 * border when its id is in selectedIds, plus the title, first genres, poster, a price badge and a
 * details button. The badge comes from one of two sets of layouts: the voucher set when the
 * holder's voucherLabel is already visible, otherwise the rental set. Within a set, the uhd flag
 * and the price label choose which single layout, if any, is shown.
 */
package com.belmenix.playnow.ui.common.details.catalog.tvod

import android.view.View
import android.view.ViewGroup
import app.catalog.CatalogAdapter
import com.bumptech.glide.Glide
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.PurchaseType
import com.belmenix.playnow.api.v2.common.dto.TvodDigest
import com.belmenix.playnow.api.v2.common.dto.getBestHorizontalImage
import app.text.ContentFormatter
import app.list2.ListItem
import utils.buildRequestOptions
import app.swipe.InflatedViewHolder
import java.util.concurrent.Executor

class TvodDigestAdapter(executor: Executor) : CatalogAdapter(executor) {

    /**
     * Must be assigned before the first bind; reading an unassigned lateinit property throws.
     */
    lateinit var selectedIds: List<Any?>

    override fun bindProduct(holder: InflatedViewHolder, product: ListItem) {
        val viewHolder = holder as TvodDigestViewHolder
        product as TvodDigest
        with(viewHolder) {
            itemView.findViewById<View>(R.id.tvod_selection_border).visibility = when {
                product.id in selectedIds -> View.VISIBLE
                else -> View.GONE
            }
            digest = product
            infoView.text = product.title
            subtitleView.text = ContentFormatter.firstGenreSequence(product.genres)
            val isUhd = product.uhd
            // Empty when there is no tvodLabel or it has no name, and the branches below treat
            // that as no price.
            val price = product.tvodLabel?.name.orEmpty()
            // The other set of layouts is hidden first, so only one set can show a badge.
            if (voucherLabel.visibility == View.VISIBLE) {
                rentalLayout.visibility = View.GONE
                purchaseLayout.visibility = View.GONE
                rentLayout.visibility = View.GONE

                // Cases: uhd with no price shows the ribbon, non-uhd with a price shows the extra
                // price, and uhd with a price shows the buy price; a null uhd flag, or non-uhd
                // with no price, hides all three.
                if (isUhd == true && price.isEmpty()) {
                    ribbonLayout.visibility = View.VISIBLE
                    buyLayout.visibility = View.GONE
                    extraLayout.visibility = View.GONE
                } else if (isUhd == false && price.isNotEmpty()) {
                    ribbonLayout.visibility = View.GONE
                    buyLayout.visibility = View.GONE
                    extraLayout.visibility = View.VISIBLE
                    extraPriceView.text = price
                } else if (isUhd == true && price.isNotEmpty()) {
                    ribbonLayout.visibility = View.GONE
                    buyLayout.visibility = View.VISIBLE
                    extraLayout.visibility = View.GONE
                    buyPriceView.text = price
                } else {
                    ribbonLayout.visibility = View.GONE
                    buyLayout.visibility = View.GONE
                    extraLayout.visibility = View.GONE
                }
            } else {
                ribbonLayout.visibility = View.GONE
                buyLayout.visibility = View.GONE
                extraLayout.visibility = View.GONE
                // Same case table as the voucher set, mapped to the rental layout, rent price and
                // purchase price.
                if (isUhd == true && price.isEmpty()) {
                    rentalLayout.visibility = View.VISIBLE
                    purchaseLayout.visibility = View.GONE
                    rentLayout.visibility = View.GONE
                } else if (isUhd == false && price.isNotEmpty()) {
                    rentalLayout.visibility = View.GONE
                    purchaseLayout.visibility = View.GONE
                    rentLayout.visibility = View.VISIBLE
                    rentPriceView.text = price
                } else if (isUhd == true && price.isNotEmpty()) {
                    rentalLayout.visibility = View.GONE
                    purchaseLayout.visibility = View.VISIBLE
                    rentLayout.visibility = View.GONE
                    purchasePriceView.text = price
                } else {
                    rentalLayout.visibility = View.GONE
                    purchaseLayout.visibility = View.GONE
                    rentLayout.visibility = View.GONE
                }
            }
            Glide.with(titleView)
                .load(product.posters.getBestHorizontalImage()?.url)
                .centerInside()
                .buildRequestOptions(true)
                .into(titleView)

            // Only the first schedule decides; with no schedules the button is hidden.
            detailsButton.visibility = if (
                product.schedules.items.firstOrNull()?.purchaseType == PurchaseType.FREE_LIMITED
            ) {
                View.VISIBLE
            } else {
                View.GONE
            }

            // The listener reads viewHolder.digest when clicked, so it uses the digest from the
            // latest bind; a null onCategoryListener clears it.
            logoView.setOnClickListener(
                onCategoryListener?.let { listener -> View.OnClickListener { listener(viewHolder.digest) } }
            )
        }
    }

    override fun createProductViewHolder(parent: ViewGroup): InflatedViewHolder =
        TvodDigestViewHolder(parent)
}
