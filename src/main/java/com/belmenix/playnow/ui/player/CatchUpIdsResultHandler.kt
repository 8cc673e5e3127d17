/*
 * Reduces a subscriber context fetch to a membership test on liveWithCatchUpIds and reports true
 * or false on success.
 */
package com.belmenix.playnow.ui.player

import com.belmenix.playnow.api.v2.subscriber.dto.SubscriberContext

/** Answers whether [liveId] is among the subscriber's catch-up ids. */
internal class CatchUpIdsResultHandler(
    private val callback: (Result<Boolean>) -> Unit,
    private val liveId: Long,
) : (Result<SubscriberContext?>) -> Unit {

    override operator fun invoke(result: Result<SubscriberContext?>) = handleCatchUpIdsResult(result)

    private fun handleCatchUpIdsResult(result: Result<SubscriberContext?>) {
        with(result.getOrNull()) {
            when {
                // Only a non-null context can succeed, and otherwise the fetch error, or a generic
                // RuntimeException for a successful null, goes to the callback.
                this!= null -> Result.success(liveWithCatchUpIds.contains(liveId))
                else -> Result.failure(result.exceptionOrNull() ?: RuntimeException("Unknown exception"))
            }
        }.also {
            callback(it)
        }
    }
}
