/*
 * A click handler for the channel list fragment that picks its action by variant.
 */
package com.belmenix.playnow.ui.tv.tv.channels

import android.view.View
import app.multi.MiscUtils.Companion.parentChain
import navigation.Navigator

internal class ChannelListFragmentClickListener(private val fragment: ChannelListFragment, private val variant: Int) : View.OnClickListener {
    override fun onClick(p0: View?) {

        when (variant) {
            // Variant 0 observes channelItems for the view's lifetime, submitting each emission
            // with SpecialRowItem on top and then showing content.
            0 -> {
                with(fragment) {
                    channelViewModel.let { viewModel ->
                        viewModel.channelItems.observe(viewLifecycleOwner) { items ->
                            channelAdapter.submitList(listOf(SpecialRowItem.INSTANCE) + items.orEmpty())
                            loaderIndicator.showContent()
                        }
                    }
                }
            }
            else -> {
                // Other variants navigate back through the first Navigator among the parents; with
                // none, nothing happens.
                with(fragment) {
                    parentChain().mapNotNull<Any?, Navigator> {
                        if (it is Navigator) it else null
                    }.firstOrNull()?.navigateBack()
                }
            }
        }
    }

}
