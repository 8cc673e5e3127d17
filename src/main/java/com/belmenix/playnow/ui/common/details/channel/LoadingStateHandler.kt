/*
 * On each retry event, sets the indicator to LOADING and then asks the channel view model to
 * reload, so the loader shows before new data arrives.
 */
package com.belmenix.playnow.ui.common.details.channel

import com.belmenix.playnow.ui.common.LoaderIndicator
import lib.core.kit.common.event.RetryEvent

class LoadingStateHandler(
        private val indicator: LoaderIndicator,
        private val fragment: ChannelFragment
) : (RetryEvent) -> Unit {
    override fun invoke(it: RetryEvent) {
        indicator.setState(LoaderIndicator.State.LOADING)

        fragment.channelViewModel.reload()
    }
}
