package com.belmenix.playnow.ui.tabs

import android.content.Intent
import android.net.Uri
import com.belmenix.playnow.AppStart
import com.belmenix.playnow.PlayNowApplication
import com.belmenix.playnow.R
import com.belmenix.playnow.ui.common.details.product.vod.VodFragment
import com.belmenix.playnow.ui.epg.EpgFragment
import com.belmenix.playnow.ui.main.main.MainScreenFragmentTest.Companion.find
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import com.belmenix.playnow.AppTestRunner
import org.robolectric.annotation.Config

/** From the program's start: deep links to the tab the user is already on, and to a live category. */
@RunWith(AppTestRunner::class)
@Config(application = PlayNowApplication::class)
class TabsDeepLinkTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() { AppStart.backend() }
    }

    /** A film's link opened while on the Video tab keeps that tab and shows the film's page on it. */
    @Test
    fun aVodLinkOnTheVideoTabOpensTheFilmThere() {
        val tabs = AppStart.openMain().findTabsFragment()!!
        assertTrue(tabs.onTabItemSelected(R.id.tab_video))
        AppStart.idle()
        val video = tabs.fragmentForTab(Tab.VIDEO)
        tabs.handleDeepLink(Uri.parse("play://vod/201"), false)
        assertTrue(AppStart.waitFor { (video.childFragmentManager.findFragmentById(R.id.fragment_container) as? VodFragment)?.vodId == 201L })
        assertEquals(video, tabs.getCurrentTabFragment())
    }

    /** A live category's link (`play://telewizja/sport`) opens the TV tab's guide with that category's channels only. */
    @Test
    fun aLiveCategoryLinkOpensTheGuideOfThatCategory() {
        AppStart.noonZone()
        val tabs = AppStart.openMain(Intent(Intent.ACTION_VIEW, Uri.parse("play://telewizja/sport"))).findTabsFragment()!!
        val shown = { tabs.fragmentForTab(Tab.TV).childFragmentManager.find(EpgFragment::class.java)?.view?.let(AppStart::shownTexts).orEmpty() }
        assertTrue("guide: ${shown()}", AppStart.waitFor { shown().any { it in setOf("Cup Highlights", "Cycling Live", "Studio Talk") } })
        assertTrue("guide: ${shown()}", shown().none { it in setOf("Morning Bulletin", "Market Watch", "Weather Desk", "World Today") })
    }
}
