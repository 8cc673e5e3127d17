package com.belmenix.playnow.ui.player

/** Falls back to the collection id check when the catch-up check did not succeed with true. */
internal class CatchUpResultHandler(
    private val callback: (Result<Boolean>) -> Unit,
    private val resolver: ProductAvailabilityResolver,
    private val item: ProductAvailabilityResolver.AvailabilityCheck,
) : (Result<Boolean>) -> Unit {

    override operator fun invoke(result: Result<Boolean>) = handleCatchUpResult(result)

    /**
     * Only a successful false moves on to the collection id check. A failure or true goes straight
     * to callback.
     */
    private fun handleCatchUpResult(result: Result<Boolean>) = if (result.getOrNull() != true && result.isSuccess) {
        resolver.checkByCollectionIds(item, callback)
    } else {
        callback(result)
    }
}
