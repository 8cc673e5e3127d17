/*
 * Tests the phone-number login dialog opened from the account tab, against a test backend started
 * once for the class. The first test makes the backend need two confirm polls, opens the dialog
 * from the join-us row, enters a number and taps its button. It then waits until the Koin-held
 * PlayNowApi has the subscriber, checks the toast and waits for the dialog to close. The second
 * test opens the dialog straight from the activity and expects an alert with a message for a
 * refused number.
 */
package com.belmenix.playnow.ui.account.account.login.dialog

import android.view.View
import com.belmenix.playnow.AppStart
import com.belmenix.playnow.PlayNowApplication
import com.belmenix.playnow.R
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.ui.account.AccountTabFragment
import com.belmenix.playnow.ui.tabs.Tab
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import com.belmenix.playnow.AppTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import androidx.appcompat.app.AlertDialog
import android.widget.TextView

/** The account tab's login button, a phone number, polling until the phone confirms. */
@RunWith(AppTestRunner::class)
@Config(application = PlayNowApplication::class)
class BackchannelLoginDialogFragmentTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() { AppStart.backend() }
    }

    @Test
    fun phoneNumberLoginPollsUntilConfirmed() {
        // Set before the dialog opens, so the login's polling meets this count from its first
        // request.
        AppStart.backend().loginConfirmPolls = 2
        val activity = AppStart.openMain()
        val tabs = activity.findTabsFragment()!!
        tabs.onTabItemSelected(R.id.tab_account)
        AppStart.idle()
        val account = (tabs.fragmentForTab(Tab.ACCOUNT) as AccountTabFragment).accountFragment
        // The join-us row shows only while logged out, so this tap must come before any login in
        // this test.
        AppStart.tapView(account.binding!!.recycler.findViewById<View>(R.id.join_us_login)!!)
        val dialog = activity.loginDialogFragment
        assertTrue(dialog.isAdded)
        dialog.binding!!.phoneNumber.setText("500100200")
        AppStart.tapView(dialog.binding!!.button)
        val api = GlobalContext.get().get<PlayNowApi>()
        // The wait retries until polling ends, since the subscriber is set only after the phone
        // confirms.
        assertTrue(AppStart.waitFor { api.subscriber.value != null })
        assertEquals("500100200", api.subscriber.value!!.msisdn)
        assertEquals("Logged in as 500100200", ShadowToast.getTextOfLatestToast())
        // Confirmed: the dialog has closed.
        assertTrue(AppStart.waitFor { dialog.dialog?.isShowing != true })
    }

    /** A number the backend refuses (five digits pass the field's check) ends the wait with an error message. */
    @Test
    fun aRefusedNumberShowsAnError() {
        val activity = AppStart.openMain()
        activity.showLoginDialog()
        val dialog = activity.loginDialogFragment
        dialog.binding!!.phoneNumber.setText("12345")
        AppStart.tapView(dialog.binding!!.button)
        // The latest dialog is read again on each try, and only a showing alert with message text
        // passes.
        assertTrue(AppStart.waitFor {
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }
                ?.findViewById<TextView>(android.R.id.message)?.text?.isNotBlank() == true
        })
    }
}
