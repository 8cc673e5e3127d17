package app.items

import android.view.View
import app.catalog.items.UserPacket
import com.belmenix.playnow.api.v2.common.dto.ProductDigest

// Click callback forwarding either packet clicks (onItem) or product clicks to the handler's listener.
internal fun ItemClickHandler(handler: PacketProductClickListeners, onItem : Boolean) : (Any, View) -> Unit {
    // The item is cast, so a mismatch between onItem and the item type throws ClassCastException.
    // A null listener ignores the click.
    return if (onItem) {
        { item, _ ->
            handler.onPacketClick?.invoke(item as UserPacket)
        }
    } else {
        { item, _ ->
            handler.onProductClick?.invoke(item as ProductDigest)
        }
    }
}
