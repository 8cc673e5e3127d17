package com.belmenix.playnow.ui.player

import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.v2.common.dto.EntityType
import com.belmenix.playnow.api.v2.common.dto.Product
import com.belmenix.playnow.api.v2.common.dto.ProductDigest

/**
 * Tells whether the logged-in subscriber may play a channel or a VOD product, from the subscriber
 * context the API serves. A channel is checked in turn against the subscriber's available
 * products, the channels with catch-up and the collections; a VOD product against its
 * collections.
 */
class ProductAvailabilityResolver(private val playNowApi: PlayNowApi) {

    sealed class AvailabilityCheck {
        data class LiveAvailabilityCheck(val channelId: Long?, val type: EntityType) : AvailabilityCheck()
        data class VodAvailabilityCheck(val product: Product) : AvailabilityCheck()
    }

    fun checkAvailability(check: AvailabilityCheck, callback: (Result<Boolean>) -> Unit) {
        when (check) {
            is AvailabilityCheck.LiveAvailabilityCheck ->
                checkAccess(AccessCheckResultHandler(callback, this, check.channelId, check))
            is AvailabilityCheck.VodAvailabilityCheck -> checkByCollectionIds(check, callback)
        }
    }

    /** Succeeds once the subscriber context can be read; fails with the reason it cannot. */
    private fun checkAccess(callback: (Result<Boolean>) -> Unit) {
        playNowApi.fetchSubscriberContext { result -> callback(result.map { true }) }
    }

    fun checkAgainstAvailableProducts(liveId: Long?, callback: (Result<Boolean>) -> Unit) {
        playNowApi.fetchSubscriberContext { result ->
            callback(result.map { context -> liveId != null && liveId in context.availableProductIds })
        }
    }

    fun checkAgainstCatchUpIds(liveId: Long?, callback: (Result<Boolean>) -> Unit) {
        if (liveId == null) {
            callback(Result.success(false))
            return
        }
        playNowApi.fetchSubscriberContext { result -> CatchUpIdsResultHandler(callback, liveId)(result) }
    }

    /** A product is available when one of its collections is among the subscriber's products. */
    fun checkByCollectionIds(item: AvailabilityCheck, callback: (Result<Boolean>) -> Unit) {
        val collectionIds = ((item as? AvailabilityCheck.VodAvailabilityCheck)?.product as? ProductDigest)
            ?.let { PlayerRelatedDataLoader.collectionIds(it) }
        if (collectionIds.isNullOrEmpty()) {
            callback(Result.success(false))
            return
        }
        playNowApi.fetchSubscriberContext { result ->
            callback(result.map { context -> context.availableProductIds.any { it in collectionIds } })
        }
    }
}
