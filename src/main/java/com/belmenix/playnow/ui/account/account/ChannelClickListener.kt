/*
 * Passes each clicked ObreVo to the channel list view model's repository as the selected filter.
 */
package com.belmenix.playnow.ui.account.account

import com.belmenix.playnow.model.domain.live.ObreVo
import com.belmenix.playnow.ui.tv.tv.channels.ChannelListViewModel

class ChannelClickListener(
    private val channelsOwner: ChannelListViewModel,
) : (ObreVo) -> Unit {
    override fun invoke(it: ObreVo){
        channelsOwner.repository.selectFilter(it)
    }
}
