/*
 * Shows a failed Result as an error through the fragment's loader indicator host; successes are
 * dropped.
 */
package com.belmenix.playnow.ui.common.details.channel

class FailureForwarderOne(private val fragment: ChannelFragment) : (Any) -> Unit {
    override fun invoke(result: Any) {
        (result as Result<*>).takeIf { it.isFailure }
                ?.let { fragment.findLoaderIndicatorHost()?.showError(it) }
    }
}
