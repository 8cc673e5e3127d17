/*
 * Runs one navigation step from the TV screen, chosen by type. Kinds 0 and 3 open a channel list
 * for the selected filter inside the enclosing TvTabFragment. Kind 1 hands the filter to a
 * ChannelListNavigator, kind 2 opens favourite-list creation, and any other kind rebinds adapter
 * rows.
 */
package com.belmenix.playnow.ui.tv.tv

import com.belmenix.playnow.model.domain.live.ObreVo
import com.belmenix.playnow.ui.MainActivity
import com.belmenix.playnow.ui.search.SearchResultMapper
import com.belmenix.playnow.ui.tv.TvTabFragment
import com.belmenix.playnow.ui.tv.tv.channels.ChannelListFragment
import com.belmenix.playnow.ui.tv.tv.favouritelive.FavouriteLiveFragmentType
import favourites.FavouriteLiveHost
import app.multi.MiscUtils.Companion.parentChain
import navigation.ChannelListNavigator

class TvScreenAction(
	private val screen: TvScreenFragment,
	private val type: Int
) : () -> Unit {
	override fun invoke() {
		when (type) {
			0, 3 -> {
				// When no ancestor yields a TvTabFragment, nothing happens.
				val tabFragment = screen.parentChain()
					.mapNotNull(SearchResultMapper(20))
					.firstOrNull() as TvTabFragment?
				if (tabFragment != null) {
					val filter = screen.tvViewModel.selectedFilter.value as ObreVo?
					val channelList = ChannelListFragment()
					channelList.obreVo = filter
					tabFragment.showFragment(channelList)
				}
			}

			1 -> {
				val navigator = screen.parentChain()
					.mapNotNull(SearchResultMapper(19))
					.firstOrNull() as ChannelListNavigator?
				navigator?.openChannelList(screen.tvViewModel.selectedFilter.value as ObreVo?)
			}

			2 -> {
				// Kind 2 passes a kind-3 action as the follow-up, so once creation ends the
				// channel list opens by the same path as kind 0. The host found must be a
				// MainActivity, or the cast throws.
				val host = screen.parentChain()
					.mapNotNull(SearchResultMapper(21))
					.firstOrNull() as FavouriteLiveHost?
				if (host != null) {
					// After the favourite list is created, show the channel list
					(host as MainActivity).openFavouriteLive(
						FavouriteLiveFragmentType.CREATE,
						TvScreenAction(screen, 3)
					)
				}
			}

			else -> {
				val adapter = screen.adapter
				adapter.notifyItemRangeChanged(5, adapter.currentList.size)
			}
		}
	}
}
