/*
 * Takes an untyped Result that should hold an EpgItem. On success it marks the item selected in
 * the view model, then has the fragment play it with the playFromStart flag.
 */
package com.belmenix.playnow.ui.common.details.channel

import com.belmenix.playnow.api.v2.common.dto.EpgItem

class EpgItemResultHandler(
        private val channelViewModel: ChannelViewModel,
        private val fragment: ChannelFragment,
        private val playFromStart: Boolean
) : (Any) -> Unit {
    override fun invoke(result: Any) {
        // A failed lookup is silently ignored
        ((result as Result<*>).getOrNull() as EpgItem?)?.let {
            channelViewModel.selectEpgItem(it)
            fragment.playEpgItem(it, playFromStart)
        }
    }
}
