package com.belmenix.playnow.ui.video

import android.net.Uri
import com.belmenix.playnow.AppStart
import com.belmenix.playnow.PlayNowApplication
import com.belmenix.playnow.R
import com.belmenix.playnow.ui.tabs.Tab
import com.belmenix.playnow.ui.tabs.TabsFragment
import com.belmenix.playnow.ui.video.video.VideoScreenFragment
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job G.1 from the program's start: the Video tab shows the subscriber's video sections. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PlayNowApplication::class)
class VideoTabFragmentTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() { AppStart.backend() }

        /** Logs in (backchannel, confirmed by the backend) and opens MainActivity on its home tab. */
        fun loggedInTabs(msisdn: String): TabsFragment {
            AppStart.login(msisdn)
            return AppStart.openMain().findTabsFragment()!!
        }

        /** Opens a deep link from the home tab, as a notification does, and gives the Video tab it lands on. */
        fun openLink(msisdn: String, link: String): VideoTabFragment {
            val tabs = loggedInTabs(msisdn)
            tabs.handleDeepLink(Uri.parse(link), false)
            AppStart.idle()
            return tabs.fragmentForTab(Tab.VIDEO) as VideoTabFragment
        }
    }

    @Test @Config(qualifiers = "h1200dp")
    fun videoTabShowsTheMovieSections() {
        val tabs = loggedInTabs("600000201")
        assertTrue(tabs.onTabItemSelected(R.id.tab_video))
        AppStart.idle()
        val screen = tabs.fragmentForTab(Tab.VIDEO).childFragmentManager.fragments.filterIsInstance<VideoScreenFragment>().single()
        val shown = { AppStart.shownTexts(screen.requireView()) }
        assertTrue("shown: ${shown()}", AppStart.waitFor { "New films" in shown() && "Northern Winds" in shown() })
        assertFalse(shown().any { it in listOf("Highlights", "Top picks", "Rent now") })
    }
}
