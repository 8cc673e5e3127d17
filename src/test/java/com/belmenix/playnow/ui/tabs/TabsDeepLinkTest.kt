package com.belmenix.playnow.ui.tabs

import android.net.Uri
import com.belmenix.playnow.AppStart
import com.belmenix.playnow.PlayNowApplication
import com.belmenix.playnow.R
import com.belmenix.playnow.ui.common.details.product.vod.VodFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import com.belmenix.playnow.AppTestRunner
import org.robolectric.annotation.Config

/** Job A.3 from the program's start: a deep link to the tab the user is already on. */
@RunWith(AppTestRunner::class)
@Config(application = PlayNowApplication::class)
class TabsDeepLinkTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() { AppStart.backend() }
    }

    /** A.3: a film's link opened while on the Video tab keeps that tab and shows the film's page on it. */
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
}
