package com.belmenix.playnow.ui.profile.list

import android.content.Context
import android.view.View
import android.widget.TextView
import com.belmenix.playnow.AppStart
import com.belmenix.playnow.PlayNowApplication
import com.belmenix.playnow.R
import com.belmenix.playnow.ui.account.AccountTabFragment
import com.belmenix.playnow.ui.account.account.login.dialog.phoneNumber
import com.belmenix.playnow.ui.tabs.Tab
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Job N.1 edit from the program's start: the profiles list's edit mode opens the profile form. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PlayNowApplication::class)
class ProfileListFragmentTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() { AppStart.backend() }
    }

    @Test
    fun editModeOpensTheFormThatRenamesTheProfile() {
        RuntimeEnvironment.getApplication().getSharedPreferences("remote_config", Context.MODE_PRIVATE).edit()
            .putString("profiles_feature_enabled", """{"profilesEnabled":true}""").commit()
        val activity = AppStart.openMain()
        val tabs = activity.findTabsFragment()!!
        tabs.onTabItemSelected(R.id.tab_account); AppStart.idle()
        (tabs.fragmentForTab(Tab.ACCOUNT) as AccountTabFragment).accountFragment.binding!!.recycler.findViewById<View>(R.id.join_us_login).performClick()
        AppStart.idle()
        activity.loginDialogFragment.binding!!.phoneNumber.setText("600000312")
        activity.loginDialogFragment.binding!!.button.performClick()
        assertTrue(AppStart.waitFor { activity.deferredActions.isNotEmpty() })
        AppStart.opened.last().pause().resume()
        assertTrue(AppStart.waitFor { activity.currentFragment() == activity.profilesFragment })
        val list = activity.profilesFragment.listFragment
        val recycler = list.binding!!.recycler
        assertTrue(AppStart.waitFor { recycler.findViewById<TextView>(R.id.profile_name)?.text == "Main" })
        // Edit mode on, then a tap on the profile opens the form for it.
        list.binding!!.activateButton.performClick(); AppStart.idle()
        recycler.findViewById<View>(R.id.clickable_item).performClick(); AppStart.idle()
        val form = activity.profilesFragment.profileFormFragment!!
        assertTrue(AppStart.waitFor { form.isResumed && form.isEditingExisting })
        form.binding.content.inputField.setText("Mum")
        form.binding.divider.performClick()
        assertTrue(AppStart.waitFor { recycler.findViewById<TextView>(R.id.profile_name)?.text == "Mum" })
    }
}
