/*
 * Lets a play item through only if its content entity passes an availability check picked from the
 * entity's type. Live and EPG types build a live check with the channel id, which is null when the
 * entity is not a ChannelEntity. VOD types build a VOD check, and any other type skips checking.
 * The resolver answers asynchronously, and the answer becomes either success with the same item or
 * a failure.
 */
package com.belmenix.playnow.model.playitem

import com.belmenix.playnow.api.v2.common.dto.ChannelEntity
import com.belmenix.playnow.api.v2.common.dto.ContentEntity
import com.belmenix.playnow.api.v2.common.dto.EntityType
import com.belmenix.playnow.api.v2.common.dto.Product
import com.belmenix.playnow.model.domain.exception.UnavailableMaterialException
import com.belmenix.playnow.player.entity.PlayItem
import com.belmenix.playnow.ui.player.ProductAvailabilityResolver

internal class ProductAvailabilityCheckingPlayItemTransformer(
    private val productAvailabilityResolver: ProductAvailabilityResolver,
    private val entity: ContentEntity,
) : PlayItemTransformer {
    override fun transform(playItem: PlayItem, callback: (Result<PlayItem>) -> Unit) {
        val availabilityCheck = with(entity) {
            when {
                type in listOf(EntityType.EPG_ITEM, EntityType.EPG_ITEM_INGEST, EntityType.LIVE, EntityType.LIVE_INGEST) -> {
                    ProductAvailabilityResolver.AvailabilityCheck.LiveAvailabilityCheck(
                        (this as? ChannelEntity)?.channelId, type
                    )
                }
                // VOD content is only checked when the entity is a product
                type in listOf(EntityType.VOD, EntityType.VOD_INGEST, EntityType.VOD_SERIAL, EntityType.VOD_EPISODE) -> {
                    (this as? Product)?.let { ProductAvailabilityResolver.AvailabilityCheck.VodAvailabilityCheck(it) }
                }
                else -> null
            }
        }
        // A null check means this type needs no gate, so the item is passed on unchanged right
        // away.
        if (availabilityCheck != null) {
            productAvailabilityResolver.checkAvailability(availabilityCheck) { result ->
                result.onSuccess {
                    // A false answer becomes an UnavailableMaterialException. onSuccess and
                    // onFailure are exclusive, so the callback runs once per resolver result.
                    if (it) callback(Result.success(playItem))
                    else callback(Result.failure(UnavailableMaterialException(Throwable())))
                }
                // Resolver errors are forwarded as they are, without being wrapped.
                result.onFailure { callback(Result.failure(it)) }
            }
        } else callback(Result.success(playItem))
    }

    private companion object {
        const val TAG = "n7.ProductAvailabilityChecking"
    }
}
