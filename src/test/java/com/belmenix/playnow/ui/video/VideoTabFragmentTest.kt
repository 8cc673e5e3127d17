package com.belmenix.playnow.ui.video

import android.net.Uri
import androidx.arch.core.internal.SafeIterableMap
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import com.belmenix.playnow.AppStart
import com.belmenix.playnow.PlayNowApplication
import com.belmenix.playnow.R
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.ui.tabs.Tab
import com.belmenix.playnow.ui.tabs.TabsFragment
import com.belmenix.playnow.ui.video.video.VideoScreenFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import com.belmenix.playnow.AppTestRunner
import org.robolectric.annotation.Config

/** From the program's start: the Video tab shows the subscriber's video sections. */
@RunWith(AppTestRunner::class)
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

    /** The Video screen's view model lets go of the subscriber when the app closes: opening the tab again leaves no observer more. */
    @Test
    fun reopeningTheVideoTabLeavesNoSubscriberObserverBehind() {
        val subscriber = GlobalContext.get().get<PlayNowApi>().subscriberLiveData()
        val observers = { (LiveData::class.java.getDeclaredField("mObservers").apply { isAccessible = true }.get(subscriber) as SafeIterableMap<*, *>).size() }
        val openVideo = { assertTrue(AppStart.openMain().findTabsFragment()!!.onTabItemSelected(R.id.tab_video)); AppStart.idle(); AppStart.closeOpened() }
        openVideo()
        val once = observers()
        openVideo()
        assertEquals(once, observers())
    }

    /** On a phone the section is taller than the list: the user scrolls to its heading, then down to its films. */
    @Test
    fun videoTabShowsTheMovieSections() {
        val tabs = loggedInTabs("600000201")
        assertTrue(tabs.onTabItemSelected(R.id.tab_video))
        AppStart.idle()
        val screen = tabs.fragmentForTab(Tab.VIDEO).childFragmentManager.fragments.filterIsInstance<VideoScreenFragment>().single()
        val list = screen.requireView().findViewById<RecyclerView>(R.id.recycler)
        val shown = { AppStart.shownTexts(screen.requireView()) }
        assertTrue("shown: ${shown()}", AppStart.waitFor { shown().any { it == "New films" || it == "Northern Winds" } })
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        AppStart.idle()
        val seen = shown()
        assertTrue("shown: $seen", "New films" in seen)
        // the section's films may come after its heading: the user scrolls on until they show
        assertTrue("shown: ${shown()}", AppStart.waitFor { list.scrollBy(0, list.height); AppStart.idle(); "Northern Winds" in shown() })
        assertFalse((seen + shown()).any { it in listOf("Highlights", "Top picks", "Rent now") })
    }
}
