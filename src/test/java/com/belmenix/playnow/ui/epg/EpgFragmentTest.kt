package com.belmenix.playnow.ui.epg

import com.belmenix.playnow.AppStart
import com.belmenix.playnow.PlayNowApplication
import com.belmenix.playnow.R
import com.belmenix.playnow.ui.main.main.MainScreenFragmentTest.Companion.find
import com.belmenix.playnow.ui.tabs.Tab
import com.belmenix.playnow.ui.tv.TvTabFragment
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job E.1 from the program's start: the TV guide opened from the TV tab. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PlayNowApplication::class)
class EpgFragmentTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() { AppStart.backend() }
    }

    /** E.1: the guide lists the channels with their programmes. */
    @Test
    fun guideShowsChannelsWithProgrammes() {
        val tabs = AppStart.openMain().findTabsFragment()!!
        tabs.onTabItemSelected(R.id.tab_tv)
        AppStart.idle()
        val tvTab = tabs.fragmentForTab(Tab.TV) as TvTabFragment
        tvTab.openLive(null)
        AppStart.idle()
        val epg = tvTab.childFragmentManager.find(EpgFragment::class.java)!!
        assertTrue("epg: ${epg.viewModel.epgItems.value}", AppStart.waitFor { epg.viewModel.epgItems.value.orEmpty().isNotEmpty() })
    }
}
