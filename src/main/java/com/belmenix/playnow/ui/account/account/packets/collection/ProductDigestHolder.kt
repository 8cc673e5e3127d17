/*
 * Holds one product card: backdrop, logo, title and subtitle views, plus a Glide request manager
 * and pixel sizes for loading the backdrop. The companion picks a product's logo URL. It checks
 * the product as a VOD, then as an episode, then as a live digest, and uses the device's
 * bright-logo setting to choose which image set to take. The adapter calls it through the
 * Java-named static form.
 */
package com.belmenix.playnow.ui.account.account.packets.collection

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.cache.holder.DeviceConfig
import app.swipe.InflatedViewHolder
import app.util2.CommonUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.Image
import com.belmenix.playnow.api.v2.common.dto.LiveDigest
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.common.dto.VodDigest
import com.belmenix.playnow.api.v2.common.dto.VodEpisodeDigest
import com.belmenix.playnow.api.v2.common.dto.getBestColorSquareBrightImage
import com.belmenix.playnow.api.v2.common.dto.getBestGenericImage
import kotlin.math.roundToInt
import okhttp3.HttpUrl

class ProductDigestHolder(
    parent: ViewGroup
) : InflatedViewHolder(parent, R.layout.holder_product_digest) {

    var product: ProductDigest? = null

    /**
     * Both sizes are computed once per holder from this view's resources, so they follow the
     * screen density.
     */
    val imageWidth = CommonUtils.dpToPx(itemView.context.resources, 144f).roundToInt()
    val imageHeight = CommonUtils.dpToPx(itemView.context.resources, 108f).roundToInt()

    val image: ImageView = itemView.findViewById(R.id.backdrop)
    val logo: ImageView = itemView.findViewById(R.id.logo)

    /** The backdrop behind the card, and the size its fallback image is loaded at. */
    val backgroundImage: ImageView get() = image
    val backgroundWidth: Int get() = imageWidth
    val backgroundHeight: Int get() = imageHeight

    val title: TextView = itemView.findViewById(R.id.title)
    val subtitle: TextView = itemView.findViewById(R.id.subtitle)

    /**
     * Bound to itemView, so Glide ties these requests to whatever hosts this view.
     */
    val requestManager: RequestManager = Glide.with(itemView)

    companion object {
        /** The product's logo (the call form the collection adapter uses). */
        @JvmName("productImageUrlOf")
        fun getProductImageUrl(product: ProductDigest): HttpUrl? = product.getProductImageUrl()

        // The first type that yields an image decides the result. A product that matches none of
        // the three types, or has no fitting logo, gives null.
        fun ProductDigest.getProductImageUrl(): HttpUrl? {
            // Read once so all three lookups below use the same choice.
            val useBrightColorLogos = DeviceConfig.useBrightColorLogos
            // For VOD the image must also carry a non-null URL before it is returned. The later
            // branches return as soon as an image exists.
            val vodImageUrl = (this as? VodDigest)?.logos?.getVodImage(useBrightColorLogos)?.url
            if (vodImageUrl != null) {
                return vodImageUrl
            }
            val episodeImage = (this as? VodEpisodeDigest)?.logos?.getVodImage(useBrightColorLogos)
            if (episodeImage != null) {
                return episodeImage.url
            }
            val liveImage = (this as? LiveDigest)?.logos?.getVodImage(useBrightColorLogos)
            if (liveImage != null) {
                return liveImage.url
            }
            return null
        }

        // When the flag is true, the best bright colour-square logo is chosen. Otherwise the best
        // generic image is chosen.
        private fun Map<Image.Label, List<Image>>.getVodImage(useBrightColorLogos: Boolean): Image? {
            return if (useBrightColorLogos) {
                getBestColorSquareBrightImage()
            } else {
                getBestGenericImage()
            }
        }
    }
}
