package com.belmenix.playnow.ui

import com.belmenix.playnow.AppStart
import com.belmenix.playnow.PlayNowApplication
import com.belmenix.playnow.R
import com.belmenix.playnow.ui.tabs.Tab
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.belmenix.playnow.AppTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.belmenix.playnow.utils.RestartAppAction

/** From the program's start, with the automatic login and the restart after a login: PlayNowApplication, then MainActivity, its tabs and back at the root. */
@RunWith(AppTestRunner::class)
@Config(application = PlayNowApplication::class)
class MainActivityTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() { AppStart.backend() }
    }

    private fun open() = AppStart.openMain()

    /** The app opens on the home tab, and a tap on the TV item shows the TV tab. */
    @Test
    fun opensOnTheHomeTabAndSwitchesTabs() {
        val activity = open()
        val tabs = activity.findTabsFragment()
        assertNotNull(tabs)
        assertSame(tabs!!.fragmentForTab(Tab.MAIN), tabs.getCurrentTabFragment())
        AppStart.tap(activity.findViewById(android.R.id.content), activity.getString(R.string.tab_tv))
        assertSame(tabs.fragmentForTab(Tab.TV), tabs.getCurrentTabFragment())
    }

    /** On the operator's network the app logs in by itself at the start and greets the subscriber by number. */
    @Test
    fun theAutomaticLoginGreetsTheSubscriberByNumber() {
        AppStart.control("wap?msisdn=500100300")
        try {
            open()
            assertTrue(AppStart.waitFor { ShadowToast.getTextOfLatestToast() != null })
            assertEquals("Logged in as 500 100 300", ShadowToast.getTextOfLatestToast())
        } finally {
            AppStart.control("wap")
        }
    }

    /** Off the operator's network the automatic login fails and the login dialog opens. */
    @Test
    fun aFailedAutomaticLoginOpensTheLoginDialog() {
        val activity = open()
        assertTrue(AppStart.waitFor { activity.loginDialogFragment.dialog?.isShowing == true })
    }

    /** A restart after a login (RestartAppAction) brings MainActivity back with its "logged in" toast. */
    @Test
    fun theRestartAfterALoginShowsTheToast() {
        val activity = open()
        RestartAppAction("login", activity.applicationContext, true, activity).invoke()
        val application = shadowOf(RuntimeEnvironment.getApplication())
        Robolectric.buildActivity(RestartActivity::class.java, application.nextStartedActivity).setup()
        AppStart.idle()
        val main = application.nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component?.className)
        ShadowToast.reset()
        AppStart.openMain(main)
        assertTrue(ShadowToast.getTextOfLatestToast() != null)
    }

    /** Back at the root asks before leaving instead of closing the app. */
    @Test
    fun backAtTheRootAsksBeforeLeaving() {
        val activity = open()
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing == true)
        assertFalse(activity.isFinishing)
    }
}
