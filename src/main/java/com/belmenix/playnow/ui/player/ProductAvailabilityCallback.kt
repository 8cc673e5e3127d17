/*
 * Decides in two chained steps whether the subscriber can play a product, reading the subscriber
 * context kept by the owner's data source. VodAvailability checks the available product ids and
 * hands its yes or no to LiveWithCatchUpAvailability. A yes is passed straight to the final
 * callback, while a no leads to a check of live channels with catch-up, whose answer goes to a
 * SwitchedLambda. Failures skip both checks unchanged. Each step answers at once when a context is
 * present, or otherwise registers a SubscriberContextLookup on the data source and refreshes it.
 */
package com.belmenix.playnow.ui.player

import com.belmenix.playnow.api.v2.subscriber.dto.SubscriberContext
import playback.PlaybackSource as PlayableItem
import app.rating.SwitchedLambda
import com.belmenix.common.lifecycle.lastValueOrNull

sealed class ProductAvailabilityCallback(
    protected val owner: PlayerRelatedDataLoader,
    protected val productId: Long?,
    protected val item: PlayableItem,
    callback: PlayerDetailsCallback
) : (Result<Any?>) -> Unit {

    /**
     * Kept for results a step does not handle itself, which are handed on unchanged.
     */
    protected val internalCallback = callback

    /**
     * Passes a positive or failed result on; otherwise checks whether the subscriber's
     * live channels with catch-up contain [productId].
     */
    class LiveWithCatchUpAvailability(
        internalCallback: PlayerDetailsCallback,
        owner: PlayerRelatedDataLoader,
        productId: Long?,
        item: PlayableItem
    ) : ProductAvailabilityCallback(owner, productId, item, internalCallback) {
        override fun invoke(result: Result<Any?>) {
            // Only a success whose value is not exactly true, such as false or null, needs this
            // check. For example, success(false) from the product check leads here, while
            // success(true) or any failure ends the chain at internalCallback.
            if (result.getOrNull() != true && result.isSuccess) {
                // A check needs productId to be non-null; a null id throws here.
                val id = productId!!
                // The catch-up answer goes to this SwitchedLambda, built from the same callback,
                // owner and item, not to internalCallback directly.
                val next = SwitchedLambda(internalCallback, owner, item, 12)
                val dataSource = owner.subscriberContextDataSource
                val context = dataSource.data.lastValueOrNull() as SubscriberContext?
                if (context != null) {
                    // Answers at once from the cached context: true only if the id is among its
                    // live-with-catch-up ids.
                    next.invoke(Result.success(context.liveWithCatchUpIds.contains(id)))
                } else {
                    // The subscriber context is not loaded yet: answer once it arrives
                    com.bumptech.glide.d_2.T(dataSource, SubscriberContextLookup(next, id, 2))
                    dataSource.refresh()
                }
            } else {
                internalCallback.invoke(result)
            }
        }
    }

    /**
     * On success, checks whether the subscriber's available products contain [productId]
     * and hands the answer to [LiveWithCatchUpAvailability].
     */
    class VodAvailability(
        internalCallback: PlayerDetailsCallback,
        owner: PlayerRelatedDataLoader,
        productId: Long?,
        item: PlayableItem
    ) : ProductAvailabilityCallback(owner, productId, item, internalCallback) {
        override fun invoke(result: Result<Any?>) {
            // Failures bypass both checks; any success starts the product check without reading
            // its value.
            if (result.isFailure) {
                internalCallback.invoke(result)
            } else {
                val id = productId!!
                // The second step receives the same productId and item, so both checks concern one
                // product.
                val next = LiveWithCatchUpAvailability(
                    internalCallback,
                    owner,
                    productId,
                    item
                )
                val dataSource = owner.subscriberContextDataSource
                val context = dataSource.data.lastValueOrNull() as SubscriberContext?
                if (context != null) {
                    // true when the id is among the available products, which ends the chain at
                    // the next step; false leads to the catch-up check.
                    next.invoke(Result.success(context.availableProductIds.contains(id)))
                } else {
                    // The subscriber context is not loaded yet: answer once it arrives
                    com.bumptech.glide.d_2.T(dataSource, SubscriberContextLookup(next, id, 1))
                    dataSource.refresh()
                }
            }
        }
    }
}
