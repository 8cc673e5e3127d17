package com.belmenix.playnow.ui

import com.belmenix.playnow.AppStart
import com.belmenix.playnow.PlayNowApplication
import com.belmenix.playnow.R
import com.belmenix.playnow.ui.tabs.Tab
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Jobs A.1, A.2 and A.4 from the program's start: PlayNowApplication, then MainActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PlayNowApplication::class)
class MainActivityTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() { AppStart.backend() }
    }

    private fun open() = AppStart.openMain()

    /** A.1 and A.2: the app opens on the home tab, and a tap on the TV item shows the TV tab. */
    @Test
    fun opensOnTheHomeTabAndSwitchesTabs() {
        val tabs = open().findTabsFragment()
        assertNotNull(tabs)
        assertSame(tabs!!.fragmentForTab(Tab.MAIN), tabs.getCurrentTabFragment())
        assertTrue(tabs.onTabItemSelected(R.id.tab_tv))
        AppStart.idle()
        assertSame(tabs.fragmentForTab(Tab.TV), tabs.getCurrentTabFragment())
    }

    /** A.4: back at the root asks before leaving instead of closing the app. */
    @Test
    fun backAtTheRootAsksBeforeLeaving() {
        val activity = open()
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing == true)
        assertFalse(activity.isFinishing)
    }
}
