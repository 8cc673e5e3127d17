/*
 * Reduces a subscriber context fetch to a membership test on its available product ids and
 * forwards the outcome to the callback once.
 */
package com.belmenix.playnow.ui.player

import com.belmenix.playnow.api.v2.subscriber.dto.SubscriberContext

/** Answers whether [liveId] is among the subscriber's available products. */
internal class AvailableProductsResultHandler(
    private val callback: (Result<Boolean>) -> Unit,
    private val liveId: Long,
) : (Result<SubscriberContext?>) -> Unit {

    override operator fun invoke(result: Result<SubscriberContext?>) = handleAvailableProductsResult(result)

    private fun handleAvailableProductsResult(result: Result<SubscriberContext?>) {
        with(result.getOrNull()) {
            when {
                // A null context becomes a failure that carries the fetch's own exception if there
                // is one, or else a generic RuntimeException, as when a successful fetch returned
                // null.
                this!= null -> Result.success(availableProductIds.contains(liveId))
                else -> Result.failure(result.exceptionOrNull() ?: RuntimeException("Unknown exception"))
            }
        }.also {
            callback(it)
        }
    }
}
