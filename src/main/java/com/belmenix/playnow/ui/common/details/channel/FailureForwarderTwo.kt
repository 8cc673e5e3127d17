/*
 * Forwards only failed Results to the loader indicator host's showError; a successful Result does
 * nothing.
 */
package com.belmenix.playnow.ui.common.details.channel

class FailureForwarderTwo(private val fragment: ChannelFragment) : (Any) -> Unit {
    override fun invoke(result: Any) {
        (result as Result<*>).takeIf { it.isFailure }
                ?.let { fragment.findLoaderIndicatorHost()?.showError(it) }
    }
}
