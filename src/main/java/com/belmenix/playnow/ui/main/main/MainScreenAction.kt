/*
 * Runs one of four fixed actions for the main screen, picked by key when invoked: switch to the TV
 * tab, refresh the user_packets data source, show the tutorial through the nearest UiCallbacks
 * ancestor, or open a fixed deep link.
 */
package com.belmenix.playnow.ui.main.main

import androidx.core.net.toUri
import com.belmenix.playnow.ui.UiCallbacks
import com.belmenix.playnow.ui.drabevo.DrabeVoFragmentType
import com.belmenix.playnow.ui.tabs.Tab
import app.datasource.DataSource
import app.multi.MiscUtils.Companion.parentChain as ancestors
import org.koin.android.ext.android.get
import org.koin.core.qualifier.named

class MainScreenAction(val screen: MainScreenFragment, val key: Int) : () -> Unit {
    override fun invoke() {
        when (key) {
            0 -> {
                screen.getTabsFragment()?.let { fragment ->
                    fragment.viewModel.selectTab(Tab.TV)
                }
            }
            1 -> {
                screen.get<DataSource>(named("user_packets")).refresh()
            }
            2 -> {
                screen.ancestors()
                    .filterIsInstance<UiCallbacks>()
                    .firstOrNull()?.showDrabeVoFragment(DrabeVoFragmentType.TUTORIAL)
            }
            else -> {
                // Any key other than 0, 1 or 2 ends here, negative keys included.
                screen.getTabsFragment()?.handleDeepLink("play://pakiety".toUri(), false)
            }
        }
    }
}
