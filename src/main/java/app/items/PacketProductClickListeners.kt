package app.items

import app.catalog.items.UserPacket
import com.belmenix.playnow.api.v2.common.dto.ProductDigest

/**
 * Holds the listeners that packet and product clicks of a list go to; a null listener ignores the
 * click.
 */
interface PacketProductClickListeners {
    val onPacketClick: ((UserPacket) -> Unit)?
    val onProductClick: ((ProductDigest) -> Unit)?
}
