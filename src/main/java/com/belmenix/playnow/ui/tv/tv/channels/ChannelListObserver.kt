/*
 * Feeds one MediatorLiveData of channel rows from two sources: the channel list and the category
 * filter. Each variant marks which source just changed. It takes the passed value for that source
 * and the current value of the other, then rebuilds the rows through buildChannelItems.
 */
package com.belmenix.playnow.ui.tv.tv.channels

import androidx.lifecycle.MediatorLiveData
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.model.domain.live.ObreVo

internal class ChannelListObserver(private val viewModel: ChannelListViewModel, private val lifecycleOwnerData: MediatorLiveData<List<ChannelItem>>, private val variant: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {

        when (variant) {
            // Variant 0 handles a new channel list combined with the current filter.
            0 -> {
                with(viewModel) {
                    ChannelListViewModel.buildChannelItems(lifecycleOwnerData, p1 as List<SpecLiveDigest>?, categories.value as ObreVo?)
                }
            }
            // Variant 1 handles a new filter combined with the current channel list.
            1 -> {
                with(viewModel) {
                    ChannelListViewModel.buildChannelItems(lifecycleOwnerData,
                            filterSource.value as List<SpecLiveDigest>?,
                            p1 as ObreVo?)
                }
            }
            else -> {
                // Any other variant rebuilds from both current values and ignores its argument.
                with(viewModel) {
                    ChannelListViewModel.buildChannelItems(lifecycleOwnerData,
                            filterSource.value as List<SpecLiveDigest>?,
                            categories.value as ObreVo?)
                }
            }
        }
        return Unit
    }

}
