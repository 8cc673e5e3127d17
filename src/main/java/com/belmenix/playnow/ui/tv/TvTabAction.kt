/*
 * Callback bound to a TvTabFragment, where type picks the branch: 0 refreshes the TV tab selection
 * from a Subscriber, and any other value shows the TV screen and filters it by the received
 * Category.
 */
package com.belmenix.playnow.ui.tv

import com.belmenix.playnow.api.v2.common.dto.Category
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber
import com.belmenix.playnow.model.domain.live.CategoryFilter
import com.belmenix.playnow.ui.tabs.Tab

class TvTabAction(private val fragment: TvTabFragment, private val type: Int) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (type) {
            0 -> {
                val subscriber = value as Subscriber?
                fragment.tabsHolder.updateSelection(subscriber, fragment.tabDelegate, Tab.TV, null)
            }
            else -> {
                // A failed Result or a null category still shows the screen, but no filter is set.
                val category = (value as Result<*>).getOrNull() as Category?
                val filter = category?.let { CategoryFilter(it) }
                val screen = fragment.tvScreenFragment
                fragment.showFragment(screen)
                if (filter != null) {
                    screen.tvViewModel.categoryLiveResolver.selectFilter(filter)
                }
            }
        }
    }
}
