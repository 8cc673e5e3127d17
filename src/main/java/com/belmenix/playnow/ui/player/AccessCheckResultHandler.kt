/*
 * Acts as one link in a chain of result callbacks and passes the same callback, resolver, live id
 * and item on to the next handler.
 */
package com.belmenix.playnow.ui.player

/** Continues with the available products check unless the access check failed. */
internal class AccessCheckResultHandler(
    private val callback: (Result<Boolean>) -> Unit,
    private val resolver: ProductAvailabilityResolver,
    private val liveId: Long?,
    private val item: ProductAvailabilityResolver.AvailabilityCheck,
) : (Result<Boolean>) -> Unit {

    override operator fun invoke(result: Result<Boolean>) = handleAccessCheckResult(result)

    private fun handleAccessCheckResult(result: Result<Boolean>) = when {
        // A failure ends the chain here, while any success, even false, is handed on to the
        // resolver rather than reported.
        result.isFailure -> callback(result)
        else -> resolver.checkAgainstAvailableProducts(liveId, AvailabilityResultHandler(callback, resolver, liveId, item))
    }
}
