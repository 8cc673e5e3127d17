/*
 * Gives grid rows their span widths: channel items get a fixed span, and every other row gets
 * defaultSpanSize.
 */
package com.belmenix.playnow.ui.account.account

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import com.belmenix.playnow.ui.tv.tv.channels.ChannelListAdapter
import com.belmenix.playnow.ui.tv.tv.channels.ChannelListFragment

class AccountSpanSizeLookup(
    private val defaultSpanSize: Int,
    private val type: Int,
    private val fragment: Fragment
) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        // Type 0 requires an AccountFragment whose recycler uses a ConcatAdapter; any other type
        // requires a ChannelListFragment, or the casts throw.
        return when (type) {
            0 -> {
                val accountFragment = fragment as AccountFragment
                val recyclerView = accountFragment.binding!!.recycler
                val adapter = recyclerView.adapter as ConcatAdapter
                // Maps the global position to the wrapped adapter and its local position, in which
                // item types are then read.
                val pair = adapter.getWrappedAdapterAndPosition(position)
                val localPosition: Int = pair.second
                if (pair.first is ChannelListAdapter &&
                    accountFragment.channelListAdapter.getItemViewType(localPosition) == ChannelListAdapter.ItemType.CHANNEL.ordinal
                ) {
                    2
                } else {
                    defaultSpanSize
                }
            }
            else -> when ((fragment as ChannelListFragment).channelAdapter.getItemType(position)) {
                // With a defaultSpanSize of 4, a channel takes 1 span here and 2 in the account
                // list, while other rows take all 4.
                ChannelListAdapter.ItemType.CHANNEL -> 1
                else -> defaultSpanSize
            }
        }
    }
}
