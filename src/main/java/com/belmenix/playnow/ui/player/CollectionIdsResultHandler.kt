/*
 * Tests the fetched context against a list of collection ids and reports once: success with the
 * test result, or failure with the fetch error, or a generic RuntimeException when the context is
 * null.
 */
package com.belmenix.playnow.ui.player

import com.belmenix.playnow.api.v2.subscriber.dto.SubscriberContext

/** Answers whether any of [collectionIds] is among the subscriber's available products. */
internal class CollectionIdsResultHandler(
    private val callback: (Result<Boolean>) -> Unit,
    private val collectionIds: List<Long>?
) : (Result<SubscriberContext?>) -> Unit {

    override operator fun invoke(result: Result<SubscriberContext?>) = handleCollectionIdsResult(result)

    private fun handleCollectionIdsResult(result: Result<SubscriberContext?>) {
        with(result.getOrNull()) {
            when {
                // A null collectionIds counts as empty and yields success(false); for example,
                // products {5, 9} and collections [9, 12] give true.
                this != null -> Result.success(availableProductIds.intersect(collectionIds ?: emptyList()).isNotEmpty())
                else -> Result.failure(
                    result.exceptionOrNull() ?: RuntimeException("Unknown exception")
                )
            }
        }.also { callback(it) }
    }
}
