/*
 * Turns a fetched subscriber context into a yes-or-no access result for one live id and reports it
 * once to the callback.
 */
package com.belmenix.playnow.ui.player

import com.belmenix.playnow.api.exception.ProductNotAvailableException
import com.belmenix.playnow.api.v2.common.dto.EntityType
import com.belmenix.playnow.api.v2.subscriber.dto.SubscriberContext

/** Succeeds only if the subscriber has access to [liveId]; otherwise fails with [ProductNotAvailableException]. */
internal class AccessResultHandler(
    private val liveId: Long,
    private val callback: (Result<Boolean>) -> Unit,
) : (Result<SubscriberContext?>) -> Unit {

    override operator fun invoke(result: Result<SubscriberContext?>) = handleAccessResult(result)

    private fun handleAccessResult(result: Result<SubscriberContext?>) {
        // A failed fetch and a null context both fall to the else branch, so the caller sees
        // ProductNotAvailableException rather than the fetch error.
        with(result.getOrNull()) {
            when {
                // Success always carries true, and a denied check never yields success(false).
                this!= null && hasAccessToProduct(
                    liveId
                ) -> Result.success(true)
                else -> Result.failure(
                    ProductNotAvailableException(liveId, EntityType.LIVE)
                )
            }
        }.also {
            callback(it)
        }
    }
}
