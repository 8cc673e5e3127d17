package com.belmenix.playnow.ui.player

/** Falls back to the catch-up id check when the available products check did not succeed with true. */
internal class AvailabilityResultHandler(
    private val callback: (Result<Boolean>) -> Unit,
    private val resolver: ProductAvailabilityResolver,
    private val liveId: Long?,
    private val item: ProductAvailabilityResolver.AvailabilityCheck,
) : (Result<Boolean>) -> Unit {

    override operator fun invoke(result: Result<Boolean>) = handleAvailabilityResult(result)

    /**
     * A failure ends the chain here. Only a successful false tries catch-up ids, and
     * CatchUpResultHandler continues the fallback.
     */
    private fun handleAvailabilityResult(result: Result<Boolean>) = if (result.getOrNull() != true && result.isSuccess) {
        resolver.checkAgainstCatchUpIds(liveId, CatchUpResultHandler(callback, resolver, item))
    } else {
        callback(result)
    }
}
