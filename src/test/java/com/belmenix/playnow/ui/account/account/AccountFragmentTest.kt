package com.belmenix.playnow.ui.account.account

import android.view.View
import android.widget.TextView
import com.belmenix.playnow.AppStart
import com.belmenix.playnow.PlayNowApplication
import com.belmenix.playnow.R
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.ui.account.AccountTabFragment
import com.belmenix.playnow.ui.tabs.Tab
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job M.1: the account tab shows the join-us row logged out, the account row and packets logged in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PlayNowApplication::class)
class AccountFragmentTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() { AppStart.backend() }
    }

    @Test
    fun accountTabFollowsTheLogin() {
        val activity = AppStart.openMain()
        val tabs = activity.findTabsFragment()!!
        tabs.onTabItemSelected(R.id.tab_account)
        AppStart.idle()
        val account = (tabs.fragmentForTab(Tab.ACCOUNT) as AccountTabFragment).accountFragment
        val recycler = account.binding!!.recycler
        assertNotNull(recycler.findViewById<View>(R.id.join_us_login))
        val api = GlobalContext.get().get<PlayNowApi>()
        api.backchannelLogin("500100500") {}
        assertTrue(AppStart.waitFor { recycler.findViewById<View>(R.id.your_account_subscription_settings) != null })
        assertNull(recycler.findViewById<View>(R.id.join_us_login))
        assertTrue(AppStart.waitFor { account.accountViewModel.userPacketsLive.value != null })
    }
}
