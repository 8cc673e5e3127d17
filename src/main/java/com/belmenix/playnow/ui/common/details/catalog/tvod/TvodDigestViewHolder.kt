/*
 * Caches the views of one TVOD catalog row, looked up once when the holder is created so that
 * binding code can set text, images and visibility without repeated searches. The digest field
 * keeps the item assigned to the row.
 */
package com.belmenix.playnow.ui.common.details.catalog.tvod

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.TvodDigest
import app.swipe.InflatedViewHolder
import views.containerView

class TvodDigestViewHolder(parent: ViewGroup) : InflatedViewHolder(parent, R.layout.argus_tvod_catalog_fragment_view_holder) {
    val titleView: ImageView = containerView.findViewById(R.id.argus_tvod_catalog_fragment_view_holder_title_image_view)
    val infoView: TextView = containerView.findViewById(R.id.argus_tvod_catalog_fragment_view_holder_info_text_view)
    val subtitleView: TextView = containerView.findViewById(R.id.argus_tvod_catalog_fragment_view_holder_subtitle_text_view)
    val logoView: View = containerView.findViewById(R.id.argus_tvod_catalog_fragment_view_holder_logo_image_view)
    val detailsButton: ImageView = containerView.findViewById(R.id.argus_tvod_catalog_fragment_view_holder_details_button_image_view)

    /**
     * The only nullable lookup, since the layout may lack this container; every other field is
     * non-null, so a missing id fails when the holder is built.
     */
    val priceLayout: LinearLayout? = containerView.findViewById(R.id.argus_tvod_catalog_fragment_view_holder_price_layout)
    val rentalLayout: LinearLayout = containerView.findViewById(R.id.argus_tvod_catalog_fragment_view_holder_rental_layout)
    val purchaseLayout: LinearLayout = containerView.findViewById(R.id.argus_tvod_catalog_fragment_view_holder_purchase_layout)
    /**
     * Searched inside purchaseLayout because buyLayout reuses the same price id, and a search from
     * the container would find only the first match.
     */
    val purchasePriceView: TextView = purchaseLayout.findViewById(R.id.argus_tvod_catalog_fragment_view_holder_price_text_view)
    val rentLayout: LinearLayout = containerView.findViewById(R.id.argus_tvod_catalog_fragment_view_holder_rent_layout)
    /**
     * Scoped the same way as the price views, because the rental text id also appears inside
     * extraLayout.
     */
    val rentPriceView: TextView = rentLayout.findViewById(R.id.argus_tvod_catalog_fragment_view_holder_rental_text_view)

    val ribbonLayout: LinearLayout = containerView.findViewById(R.id.argus_tvod_catalog_fragment_view_holder_ribbon_layout)
    val buyLayout: LinearLayout = containerView.findViewById(R.id.argus_tvod_catalog_fragment_view_holder_buy_layout)
    /**
     * Resolves to buyLayout's own price text, not the view held by purchasePriceView.
     */
    val buyPriceView: TextView = buyLayout.findViewById(R.id.argus_tvod_catalog_fragment_view_holder_price_text_view)
    val extraLayout: LinearLayout = containerView.findViewById(R.id.argus_tvod_catalog_fragment_view_holder_extra_layout)
    val extraPriceView: TextView = extraLayout.findViewById(R.id.argus_tvod_catalog_fragment_view_holder_rental_text_view)

    /** The voucher mark of a product a voucher covers. */
    val voucherLabel: View = containerView.findViewById(R.id.voucher_label)

    /**
     * Stays null until the code that binds the row assigns it.
     */
    var digest: TvodDigest? = null
}
