/*
 * A no-argument callback for the channel list fragment whose action depends on variant.
 */
package com.belmenix.playnow.ui.tv.tv.channels

import com.belmenix.playnow.ui.tv.tv.favouritelive.FavouriteLiveFragmentType
import favourites.FavouriteLiveHost
import app.multi.MiscUtils.Companion.parentChain
import app.talvovex.OrientationViewModel

internal class ChannelListFragmentFunction(private val fragment: ChannelListFragment, private val variant: Int) : () -> Any? {
    override fun invoke(): Any? {
        when (variant) {
            // Variant 0 returns a new OrientationViewModel built on the fragment's context.
            0 -> {
                return with(fragment) {
                    OrientationViewModel(requireContext())
                }
            }
            else -> {
                // Any other variant opens favourite channels in EDIT mode through the first
                // FavouriteLiveHost among the parents and returns Unit; with no host, nothing
                // opens.
                with(fragment) {
                    parentChain().mapNotNull<Any?, FavouriteLiveHost> {
                        if (it is FavouriteLiveHost) it else null
                    }.firstOrNull()?.openFavouriteLive(FavouriteLiveFragmentType.EDIT, null)
                }
                return Unit
            }
        }
    }

}
