package com.belmenix.playnow.ui.account.account

import android.content.Context
import android.view.View
import com.belmenix.playnow.AppStart
import com.belmenix.playnow.PlayNowApplication
import com.belmenix.playnow.R
import com.belmenix.playnow.ui.account.AccountTabFragment
import com.belmenix.playnow.ui.account.account.packets.PacketDetailsDialogFragment
import com.belmenix.playnow.ui.account.account.yourcontent.favourite.FavouriteFragment
import com.belmenix.playnow.ui.account.account.yourcontent.record.RecordFragment
import com.belmenix.playnow.ui.account.account.yourcontent.reminder.ReminderFragment
import com.belmenix.playnow.ui.account.account.yourcontent.rental.UserRentalFragment
import com.belmenix.playnow.ui.tabs.Tab
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import com.belmenix.playnow.AppTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The account tab shows the join-us row logged out; logged in, its rows (account, content links, points, packets) and what they open. */
@RunWith(AppTestRunner::class)
@Config(application = PlayNowApplication::class)
class AccountFragmentTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() { AppStart.backend() }

        /** Opens MainActivity, logs [msisdn] in through the app and shows the account tab once its packets and points packets are in. */
        fun openAccount(msisdn: String): AccountTabFragment {
            val tabs = AppStart.openMain().findTabsFragment()!!
            AppStart.login(msisdn)
            tabs.onTabItemSelected(R.id.tab_account)
            AppStart.idle()
            val tab = tabs.fragmentForTab(Tab.ACCOUNT) as AccountTabFragment
            assertTrue(AppStart.waitFor { with(tab.accountFragment.accountViewModel) { userPacketsLive.value != null && candyPointsPacketsLive.value != null } })
            return tab
        }

        /**
         * Scrolls the account hub to its row [position] and gives that row's view. The scroll is laid out before the row
         * is looked up, so no pending scroll moves the row back after a later tap scrolls it further.
         */
        fun AccountTabFragment.accountRow(position: Int): View {
            assertTrue(AppStart.waitFor { accountFragment.binding != null })
            val recycler = accountFragment.binding!!.recycler
            assertTrue(AppStart.waitFor { recycler.scrollToPosition(position); AppStart.idle(); recycler.findViewHolderForAdapterPosition(position) != null })
            return recycler.findViewHolderForAdapterPosition(position)!!.itemView
        }

        /** Taps the shown [text] of the account hub's row [position], the row looked up again on each try (the adapter binds it anew as its data arrives). */
        fun AccountTabFragment.tapInRow(position: Int, text: String) = AppStart.tapIn({ accountRow(position) }, text)
    }

    @Test
    fun accountTabFollowsTheLogin() {
        RuntimeEnvironment.getApplication().getSharedPreferences("remote_config", Context.MODE_PRIVATE).edit()
            .putString("profiles_feature_enabled", """{"profilesEnabled":true}""").commit()
        val activity = AppStart.openMain()
        val tabs = activity.findTabsFragment()!!
        tabs.onTabItemSelected(R.id.tab_account)
        AppStart.idle()
        val account = (tabs.fragmentForTab(Tab.ACCOUNT) as AccountTabFragment).accountFragment
        val recycler = account.binding!!.recycler
        assertTrue(AppStart.waitFor { "Log in" in AppStart.shownTexts(recycler) })
        val api = AppStart.login("500100500")
        assertTrue(AppStart.waitFor { recycler.findViewById<View>(R.id.your_account_subscription_settings) != null })
        assertNull(recycler.findViewById<View>(R.id.join_us_login))
        // The points row (the stand-in's subscribers pay with points) shows the points for use.
        val forUse = api.apiV2.drabeVo.pointsForUse.execute().body()!!.formattedValue!!
        val tab = tabs.fragmentForTab(Tab.ACCOUNT) as AccountTabFragment
        assertTrue(AppStart.waitFor { forUse in AppStart.shownTexts(tab.accountRow(2)) })
        // With profiles on, the account row shows the active profile's name: the stand-in's default one after a login.
        assertTrue(AppStart.waitFor { "Main" in AppStart.shownTexts(tab.accountRow(0)) })
    }

    /** The your-content links open their screens in the account tab. */
    @Test
    fun contentLinksOpenTheirScreens() {
        val tab = openAccount("500100501")
        for ((link, screen) in listOf("Rentals" to UserRentalFragment::class, "Reminders" to ReminderFragment::class,
                "Favourites" to FavouriteFragment::class, "Recordings" to RecordFragment::class)) {
            // The row is read again each time: the adapter rebinds it as its data (vouchers, points) arrives.
            tab.tapInRow(1, link)
            assertEquals(link, screen, tab.childFragmentManager.findFragmentById(R.id.child_fragment)!!::class)
            tab.popBackstack()
            AppStart.idle()
        }
    }

    /** A tapped packet in the account's packets row opens the "Sport Plus" (packet 501) details. */
    @Test
    fun tappedPacketOpensItsDetails() {
        val tab = openAccount("500100502")
        assertTrue(AppStart.waitFor { "Sport Plus: 1 products" in AppStart.shownTexts(tab.accountRow(4)) })
        tab.tapInRow(4, "Sport Plus: 1 products")
        val details = tab.accountFragment.childFragmentManager.fragments.filterIsInstance<PacketDetailsDialogFragment>().single()
        assertTrue(AppStart.waitFor { "Sport Plus" in AppStart.shownTexts(details.requireDialog().window!!.decorView) })
    }
}
