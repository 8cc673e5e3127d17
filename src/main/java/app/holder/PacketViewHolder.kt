/*
 * Binds a UserPacket to a card row. Ownership decides whether the price or the inactive label
 * shows, and an owned packet with a hard-active status swaps the status text for a badge. The
 * device platform picks light or dark backgrounds and a colour or grayscale logo, both loaded with
 * Glide. discountActive is set from outside and switches the price and status strings to their
 * discounted forms, so it must be set before bind runs to show up.
 */
package app.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.cache.holder.DeviceConfig
import app.catalog.items.UserPacket
import app.swipe.ClickableViewHolder
import app.text.ContentFormatter
import app.ui.holderContext
import com.bumptech.glide.Glide
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import com.belmenix.playnow.api.v2.common.dto.getBestColorSquareBrightImage
import com.belmenix.playnow.api.v2.common.dto.getBestGenericImage
import com.belmenix.playnow.api.v2.common.dto.getBestGrayscaleSquareImage

class PacketViewHolder(parent: ViewGroup) : ClickableViewHolder(parent, R.layout.item_packet) {

    val background = itemView.findViewById<View>(R.id.background_path)
    val billboardImage = itemView.findViewById<ImageView>(R.id.billboard_image)
    val bottomDivider = itemView.findViewById<View>(R.id.bottom_divider)
    val description = itemView.findViewById<TextView>(R.id.packet_description)
    val inactiveLabel = itemView.findViewById<TextView>(R.id.inactive_label)
    val logo = itemView.findViewById<ImageView>(R.id.logo)
    val priceText = itemView.findViewById<TextView>(R.id.price_text)
    val statusText = itemView.findViewById<TextView>(R.id.status_text)
    val hardActiveBadge = itemView.findViewById<TextView>(R.id.packet_hard_active_badge)
    val topDivider = itemView.findViewById<View>(R.id.top_divider)
    /**
     * Null and false act alike; only true selects the discounted strings.
     */
    var discountActive: Boolean? = null

    override fun bind(item: Any?) {
        // Smart cast: any other item type throws ClassCastException before anything is bound.
        item as UserPacket
        super.bind(item)

        val packetDigest = item.packet
        description.text = packetDigest.description.orEmpty()
        val ownedPacket = item.isOwned
        priceText.visibility = if (ownedPacket) View.GONE else View.VISIBLE
        inactiveLabel.visibility = if (ownedPacket) View.VISIBLE else View.GONE
        // A null statuses list counts as not hard active, so the badge hides and the status text
        // shows.
        val hardActive =
            item.isOwned && packetDigest.statuses?.contains(PacketDigest.Status.ACTIVE_HARD) == true
        hardActiveBadge.visibility = if (hardActive) View.VISIBLE else View.GONE
        statusText.visibility = if (hardActive) View.GONE else View.VISIBLE

        background.setBackgroundResource(
            if (DeviceConfig.isMobilePlatform) R.drawable.card_background_light
            else R.drawable.card_background_dark
        )
        topDivider.setBackgroundResource(
            if (DeviceConfig.isMobilePlatform) R.drawable.horizontal_splitter_dark
            else R.drawable.horizontal_splitter
        )
        bottomDivider.setBackgroundResource(
            if (DeviceConfig.isMobilePlatform) R.drawable.horizontal_splitter_light_n
            else R.drawable.horizontal_splitter_light
        )

        val logoUrl = if (DeviceConfig.isMobilePlatform)
            packetDigest.logos.getBestColorSquareBrightImage()?.url
        else
            packetDigest.logos.getBestGrayscaleSquareImage()?.url
        // centerInside fits the whole logo inside the view without cropping it.
        Glide.with(logo).load(logoUrl).centerInside().into(logo)

        // Price text is written only for unowned packets, where it is visible; owned rows keep
        // whatever text the view already held.
        if (!item.isOwned) {
            priceText.text = if (discountActive == true)
                holderContext.getString(R.string.packet_price_discounted, packetDigest.formattedPrice)
            else
                ContentFormatter.formatPacketPrice(holderContext, item)
        }

        // Set even when the badge hides it, so the text is current if a later bind shows it again.
        statusText.text = if (discountActive == true)
            holderContext.getString(R.string.packet_expired_on_discounted_price, packetDigest.formattedPrice)
        else
            holderContext.getString(R.string.packet_expired_on_price, packetDigest.formattedPrice)

        Glide.with(billboardImage).load(packetDigest.billboards.getBestGenericImage()?.url).into(billboardImage)
    }

    companion object
}
