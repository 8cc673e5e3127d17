/*
 * Backs a RecyclerView list in which every row is one kind, chosen once by the constructor's kind:
 * products (0), packets (1) or icons (any other value). The same kind drives getItemId,
 * onCreateViewHolder and onBindViewHolder, so each submitted item must be of the matching digest
 * type or the casts throw. onBindViewHolder fills the holder's views, loads images through Glide
 * and wires clicks to listener. The listener is read at bind time, so rows bound before listener
 * changes keep the old callback until they are bound again.
 */
package com.belmenix.playnow.ui.account.account.packets.collection

import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.belmenix.playnow.api.v2.common.dto.IconDigest
import com.belmenix.playnow.api.v2.common.dto.LiveDigest
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.api.v2.common.dto.TvodDigest
import com.belmenix.playnow.api.v2.common.dto.VodDigest
import com.belmenix.playnow.api.v2.common.dto.VodEpisodeDigest
import com.belmenix.playnow.api.v2.common.dto.bestColorSquareBrightImage
import com.belmenix.playnow.api.v2.common.dto.bestColorSquareImage
import com.belmenix.playnow.api.v2.common.dto.bestGenericImage
import com.belmenix.playnow.ui.tabs.ThrottledTabAction
import app.cache.holder.DeviceConfig
import extensions.setupRequestOptions
import icons.IconDigestHolder

// kind selects the item type: 0 products, 1 packets, anything else icons
class CollectionAdapter(
    differConfig: AsyncDifferConfig<Any>,
    private val kind: Int
): ListAdapter<Any, RecyclerView.ViewHolder>(differConfig) {

    /**
     * Called with the clicked row's item; while it is null, packet and icon rows get no click
     * listener and product rows get a click that does nothing.
     */
    var listener: Function1<Any?, Unit>? = null

    /**
     * Each row's id is the item's entityId for products and its id otherwise, taken after casting
     * by kind.
     */
    override fun getItemId(position: Int): Long = when(kind) {
        0 -> (getItem(position) as ProductDigest).entityId
        1 -> (getItem(position) as PacketDigest).id
        else -> (getItem(position) as IconDigest).id
    }

    /**
     * viewType is ignored; kind alone picks the holder, which matches the casts in
     * onBindViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when(kind) {
        0 -> ProductDigestHolder(parent)
        1 -> PacketDigestHolder(parent)
        else -> IconDigestHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(kind) {
            0 -> {
                val productDigestHolder = holder as ProductDigestHolder

                val product = getItem(position) as ProductDigest
                // Stored on the holder so the click handler below sends the item bound most
                // recently, not the one present when the handler was made.
                productDigestHolder.product = product
                productDigestHolder.title.text = product.title
                // Shows the first genre with its first character upper-cased, e.g. drama becomes
                // Drama; a null or empty genre list gives an empty subtitle.
                productDigestHolder.subtitle.text = product.genres?.firstOrNull()?.toString().orEmpty().replaceFirstChar { it.uppercase() }
                val requestManager = productDigestHolder.requestManager
                requestManager.load(ProductDigestHolder.getProductImageUrl(product))
                    .dontAnimate()
                    .setupRequestOptions(true)
                    .into(productDigestHolder.image)

                // Takes the first non-null billboard URL, checking the common billboards first and
                // then the subtype-specific ones for VodDigest, VodEpisodeDigest, SpecLiveDigest
                // and TvodDigest.
                val billboardUrl = product.billboards.bestGenericImage?.url
                    ?: (product as? VodDigest)?.billboards?.bestGenericImage?.url
                    ?: (product as? VodEpisodeDigest)?.billboards?.bestGenericImage?.url
                    ?: (product as? SpecLiveDigest)?.billboards?.bestGenericImage?.url
                    ?: (product as? TvodDigest)?.billboards?.bestGenericImage?.url
                // If the billboard fails to load, the error request shows the product image
                // instead, sized to the holder's background dimensions.
                requestManager.load(billboardUrl)
                    .centerCrop()
                    .error(
                        requestManager.load(ProductDigestHolder.getProductImageUrl(product))
                            .override(productDigestHolder.backgroundWidth, productDigestHolder.backgroundHeight)
                            .dontAnimate()
                    )
                    .setupRequestOptions(true)
                    .into(productDigestHolder.backgroundImage)

                // Copies the listener now, so this row keeps calling it even if listener is
                // replaced before the row is rebound.
                val listener = listener
                val clickAction = ThrottledTabAction { listener?.invoke(productDigestHolder.product) }
                productDigestHolder.itemView.setOnClickListener {
                    clickAction.invoke()
                }
            }

            1 -> {
                val packetDigestHolder = holder as PacketDigestHolder

                val packet = getItem(position) as PacketDigest
                packetDigestHolder.packet = packet

                val image = packetDigestHolder.image

                // Tablets get the bright colour square logo, other devices the generic image.
                Glide.with(image)
                    .load(if (DeviceConfig.isTablet) packet.logos.bestColorSquareBrightImage?.url else packet.logos.bestGenericImage?.url)
                    .centerInside()
                    .setupRequestOptions(true)
                    .into(image)

                packetDigestHolder.itemView.setOnClickListener(listener?.let { callback ->
                    View.OnClickListener {
                        callback(packetDigestHolder.packet)
                    }
                })
            }

            else -> {
                holder as IconDigestHolder
                val item = getItem(position) as IconDigest

                // The handler reads holder.item only when clicked, so setting it before the item
                // assignment below still sends the current item.
                holder.itemView.setOnClickListener(listener?.let { callback ->
                    View.OnClickListener {
                        callback(holder.item)
                    }
                })

                holder.item = item

                val logo = item.icons.bestColorSquareBrightImage

                val iconImage = holder.iconImage
                Glide.with(iconImage)
                    .load(logo)
                    .into(iconImage)

                val sponsorImage = holder.itemDescriptionSponsor
                val aggregationProductColorSquareImage = (item.aggregationProduct as? LiveDigest)?.logos?.bestColorSquareImage

                Glide.with(sponsorImage)
                    .load(aggregationProductColorSquareImage)
                    .into(sponsorImage)

                // The divider is shown only when the aggregation product is a LiveDigest with a
                // colour square logo, the same image loaded into sponsorImage.
                holder.sponsorDivider.isVisible = aggregationProductColorSquareImage != null
            }
        }
    }
}
