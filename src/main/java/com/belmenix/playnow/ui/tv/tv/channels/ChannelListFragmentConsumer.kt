/*
 * A one-argument callback for the channel list fragment whose action is picked by variant. The
 * argument is an error, an ISP type, a paging index, a channel to open, a new channel list or a
 * category filter. Most variants return Unit, while variant 2 returns the paging lookup result.
 */
package com.belmenix.playnow.ui.tv.tv.channels

import com.belmenix.playnow.api.v2.common.dto.IspType
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.model.domain.live.ObreVo
import com.belmenix.playnow.ui.ProductNavigationHost
import app.text.ContentFormatter
import app.multi.MiscUtils.Companion.parentChain

internal class ChannelListFragmentConsumer(private val fragment: ChannelListFragment, private val variant: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {

        when (variant) {
            0 -> {
                with(fragment) {
                    loaderIndicator.showError(p1 as Throwable?)
                }
                return Unit
            }
            1 -> {
                with(fragment) {
                    // Rebinds every row because channel rows read ispType only when bound.
                    channelAdapter.ispType = p1 as IspType?
                    channelAdapter.notifyDataSetChanged()
                }
                return Unit
            }
            2 -> {
                return with(fragment) {
                    (p1 as Int?)?.let { pagingConfig.lookup(it) }
                }
            }
            3 -> {
                val digest = p1 as SpecLiveDigest
                with(fragment) {
                    // Opens the channel in the first ProductNavigationHost found among the
                    // parents; if there is none, nothing happens.
                    parentChain().mapNotNull<Any?, ProductNavigationHost> {
                        if (it is ProductNavigationHost) it else null
                    }.firstOrNull()?.openProduct(digest)
                }
                return Unit
            }
            4 -> {
                with(fragment) {
                    // A null list still shows the special row alone.
                    channelAdapter.submitList(listOf(SpecialRowItem.INSTANCE) + (p1 as List<ChannelItem>?).orEmpty())
                    loaderIndicator.showContent()
                }
                return Unit
            }
            else -> {
                return with(fragment) {
                    channelAdapter.filter = p1 as ObreVo?
                    channelAdapter.notifyDataSetChanged()
                    // A null filter clears the label text; binding must be non-null here or the !!
                    // throws.
                    binding!!.filterLabel.text =
                            channelAdapter.filter?.let { filter ->
                        ContentFormatter.categoryFilterLabel(
                            requireContext(),
                            filter
                        )
                    }
                }
            }
        }
    }

}
