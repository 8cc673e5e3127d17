package com.belmenix.playnow.ui

import android.content.Context
import android.content.Intent
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belmenix.playnow.AppStart
import com.belmenix.playnow.PlayNowApplication
import com.belmenix.playnow.R
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.ui.tabs.Tab
import com.belmenix.playnow.ui.tv.tv.channels.ChannelListFragmentTest.Companion.openChannelList
import com.belmenix.playnow.ui.main.main.MainScreenFragment
import com.belmenix.playnow.ui.main.main.MainScreenFragmentTest.Companion.find
import com.belmenix.playnow.ui.main.main.MainScreenFragmentTest.Companion.recyclers
import app.dialog.sheet.ConfirmDialogFragment
import app.drabevo.DrabeVoFragment
import app.holder.CandyMenuViewHolder
import app.items.CandyBannerItem
import backend.Backend
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import com.belmenix.playnow.ui.tenant.TenantDefaultDialogFragment
import com.belmenix.playnow.ui.update.LocalBuildConfig
import com.belmenix.playnow.ui.update.UpdateAppDialogFragment
import maintenance.MaintenanceDialogFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import com.belmenix.playnow.AppTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The update, maintenance and notification dialogs, a tab after a full-screen screen, the tenant card, the network mark and the rate prompt, from the program's start: PlayNowApplication, then MainActivity. */
@RunWith(AppTestRunner::class)
@Config(application = PlayNowApplication::class)
class ShellJobsTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() { AppStart.backend() }
    }

    @After
    fun resetBackend() { AppStart.control("maintenance?on=false"); AppStart.control("tenant?name=PLAY"); AppStart.control("network") }

    /** A remote minimum version above this build shows the forced update, whose only button opens the store. */
    @Test
    fun aMinimumVersionAboveThisBuildForcesTheUpdate() {
        RuntimeEnvironment.getApplication().getSharedPreferences("remote_config", Context.MODE_PRIVATE).edit()
            .putLong("android_min_app_version", LocalBuildConfig.VERSION_CODE + 1).commit()
        val activity = AppStart.openMain()
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<UpdateAppDialogFragment>().first()
        val view = dialog.requireView()
        assertEquals(View.GONE, view.findViewById<View>(R.id.update_app_later_button)?.visibility)
        AppStart.tapView(view.findViewById(R.id.force_update_button))
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)
    }

    /** An optional update can be put off: "later" closes the dialog, the app stays, and the next start does not ask. */
    @Test
    fun anOptionalUpdateCanBePutOff() {
        RuntimeEnvironment.getApplication().getSharedPreferences("remote_config", Context.MODE_PRIVATE).edit()
            .putLong("android_recommended_app_version", LocalBuildConfig.VERSION_CODE + 1).commit()
        val activity = AppStart.openMain()
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<UpdateAppDialogFragment>().first()
        AppStart.tapView(dialog.requireView().findViewById(R.id.update_app_later_button))
        assertFalse(dialog.isAdded || activity.isFinishing)
        assertTrue(AppStart.openMain().supportFragmentManager.fragments.none { it is UpdateAppDialogFragment })
    }

    /** While the backend redirects to its maintenance page, the maintenance dialog appears. */
    @Test
    fun theBackendsMaintenancePageShowsTheMaintenanceDialog() {
        assertEquals(204, AppStart.control("maintenance"))
        val activity = AppStart.openMain()
        assertTrue(AppStart.waitFor {
            activity.supportFragmentManager.fragments.any { it is MaintenanceDialogFragment && it.dialog?.isShowing == true }
        })
    }

    /** The screen made anew (a configuration change) keeps one maintenance dialog: its restored one. */
    @Test
    fun theMaintenanceDialogStaysSingleWhenTheScreenIsMadeAnew() {
        assertEquals(204, AppStart.control("maintenance"))
        AppStart.openMain()
        fun dialogs() = AppStart.opened.last().get().supportFragmentManager.fragments.filterIsInstance<MaintenanceDialogFragment>()
        assertTrue(AppStart.waitFor { dialogs().any { it.dialog?.isShowing == true } })
        AppStart.opened.last().recreate(); AppStart.idle()
        assertEquals(1, dialogs().size)
    }

    /** On API 33+ the app asks for notifications at its first start; a refusal brings the explanation dialog. */
    @Test
    fun aRefusedNotificationPermissionIsExplained() {
        val activity = AppStart.openMain()
        val request = shadowOf(activity).lastRequestedPermission
        assertTrue(request.requestedPermissions.contains("android.permission.POST_NOTIFICATIONS"))
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(-1))
        AppStart.idle()
        assertTrue(activity.supportFragmentManager.fragments.any { it is NotificationPermissionDialogFragment && it.dialog?.isShowing == true })
        // The answer is remembered: the next start does not ask again.
        assertNull(shadowOf(AppStart.openMain()).lastRequestedPermission)
    }

    /** A tab shows its content again once a full-screen screen over it (the points tutorial from the home's candy banner) is closed. */
    @Test
    fun theTabShowsItsContentAgainAfterAFullScreenScreen() {
        AppStart.openMain()
        AppStart.login("600000403")
        val activity = AppStart.openMain()
        val screen = activity.findTabsFragment()!!.fragmentForTab(Tab.MAIN).childFragmentManager.find(MainScreenFragment::class.java)!!
        val catalog = Json.parseToJsonElement(Backend.defaultCatalog()).jsonObject
        val heading = catalog["sections"]!!.jsonArray.map { it.jsonObject }
            .first { it["layout"]!!.jsonPrimitive.content == "HORIZONTAL_SLIDER" && it["label"]!!.jsonPrimitive.content == "MAIN" }["name"]!!.jsonPrimitive.content
        val root = activity.findViewById<View>(android.R.id.content)
        // What the home shows, scrolled through as a user scrolls.
        val seen = {
            val shown = mutableSetOf<String>()
            root.recyclers().firstOrNull()?.let { home ->
                home.scrollToPosition(0); AppStart.idle()
                do { shown += AppStart.shownTexts(root); home.scrollBy(0, 100); AppStart.idle() } while (home.canScrollVertically(1))
            }
            shown + AppStart.shownTexts(root)
        }
        assertTrue(AppStart.waitFor { screen.adapter.currentList.any { it is CandyBannerItem } && heading in seen() })
        val recycler = screen.requireView().recyclers().first()
        val position = screen.adapter.currentList.indexOfFirst { it is CandyBannerItem }
        recycler.scrollToPosition(position); AppStart.idle()
        AppStart.tapView((recycler.findViewHolderForAdapterPosition(position) as CandyMenuViewHolder).button1View)
        assertTrue(activity.currentFragment() is DrabeVoFragment)
        activity.onBackPressedDispatcher.onBackPressed(); AppStart.idle()
        assertTrue(activity.currentFragment() !is DrabeVoFragment)
        assertTrue("shown: ${seen()}", AppStart.waitFor { heading in seen() })
    }

    /** A subscriber of a default tenant gets the tenant card once logged in. */
    @Test
    fun aDefaultTenantsSubscriberGetsTheTenantCard() {
        AppStart.control("tenant?name=DEFAULT_X")
        val activity = AppStart.openMain()
        GlobalContext.get().get<PlayNowApi>().backchannelLogin("600000301") {}
        assertTrue(AppStart.waitFor {
            activity.supportFragmentManager.fragments.any { it is TenantDefaultDialogFragment && it.dialog?.isShowing == true }
        })
        // Its button hands its link to the app and closes the card.
        val card = activity.supportFragmentManager.fragments.filterIsInstance<TenantDefaultDialogFragment>().single()
        shadowOf(activity).clearNextStartedActivities()
        AppStart.tap(card.requireView(), "Przejdź do Wideo")
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("streamix://wideo", started.dataString)
        assertEquals(activity.packageName, started.`package`)
        assertTrue(AppStart.waitFor { card.dialog?.isShowing != true })
    }

    /**
     * Off the operator's network (the stand-in's `_control/network?provider=ALL`, reset after the test), the TV
     * channel list marks channel 101, which the backend names network-limited.
     */
    @Test
    fun aNetworkLimitedChannelIsMarkedOffTheOperatorsNetwork() {
        assertEquals(204, AppStart.control("network?provider=ALL"))
        AppStart.login("600000405")
        val list = openChannelList(AppStart.openMain())
        val rows = list.requireView().findViewById<ViewGroup>(R.id.recycler)
        val mark = { (0 until rows.childCount).map { rows.getChildAt(it) }.firstOrNull { "Harbour News 24" in AppStart.shownTexts(it) }?.findViewById<View>(R.id.gatherContextFlagTV) }
        assertTrue(AppStart.waitFor { mark()?.let { AppStart.shownViews(it).isNotEmpty() } == true })
    }

    /**
     * The remote config sets no rate thresholds (each reads 0) and asks for a signed-in user; with the app first
     * started a day ago, the rate prompt shows on the MAIN tab once the subscriber logs in, and not before.
     */
    @Test
    fun theRatePromptShowsOnMainOnceItsThresholdsAreMet() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putLong("rate_first_launch_time", System.currentTimeMillis() - 86_400_000L).commit()
        val activity = AppStart.openMain()
        val tabs = activity.findTabsFragment()!!
        val title = activity.getString(R.string.pre_rate_dialog_title)
        val shown = {
            tabs.childFragmentManager.fragments.filterIsInstance<ConfirmDialogFragment>()
                .filter { it.dialog?.isShowing == true }.flatMap { AppStart.shownTexts(it.requireView()) }
        }
        assertFalse(AppStart.waitFor { title in shown() })
        AppStart.login("600000403")
        assertTrue("shown: ${shown()}", AppStart.waitFor { title in shown() })
        assertEquals(Tab.MAIN, tabs.viewModel.selectedTab.value)
    }

    /**
     * The tab bar shows the selected tab in a colour of its own, in a kids profile's colours too (the step that a chosen
     * profile runs), and leaving kids mode gives the bar its own colours back.
     */
    @Test
    fun theTabBarShowsTheSelectedTabInAndOutOfKidsMode() {
        val activity = AppStart.openMain()
        val navigation = activity.findTabsFragment()!!.binding!!.navigation
        // The shown labels' colours of the selected MAIN tab and of the TV tab.
        val colours = {
            listOf(R.string.tab_main, R.string.tab_tv).map { label ->
                AppStart.shownViews(navigation).filterIsInstance<TextView>().single { it.text == activity.getString(label) }.currentTextColor
            }
        }
        val own = colours()
        activity.tabsState.kidsMode = true
        MainActivityTask(activity, 3).invoke(); AppStart.idle()
        assertNotEquals(colours()[0], colours()[1])
        activity.tabsState.kidsMode = false
        MainActivityTask(activity, 3).invoke(); AppStart.idle()
        assertEquals(own, colours())
    }

}
