package com.belmenix.playnow.ui.account.account.youraccount.settings

import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.belmenix.playnow.dependency.ApiConfig
import com.belmenix.playnow.AppStart
import com.belmenix.playnow.PlayNowApplication
import com.belmenix.playnow.R
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.v2.subscriber.dto.Agreement
import com.belmenix.playnow.api.v2.subscriber.dto.AgreementStatusUpdateModel
import com.belmenix.playnow.ui.account.AccountTabFragment
import com.belmenix.playnow.ui.account.account.uat.UatFragment
import com.belmenix.playnow.ui.account.account.youraccount.settings.agreements.AgreementsFragment
import com.belmenix.playnow.ui.agreements.AgreementsViewModel
import com.belmenix.playnow.ui.account.account.youraccount.settings.device.DeviceFragment
import com.belmenix.playnow.api.v2.common.dto.Document
import com.belmenix.playnow.ui.account.account.youraccount.settings.document.DocumentAdapter
import com.belmenix.playnow.ui.account.account.youraccount.settings.document.DocumentFragment
import com.belmenix.playnow.ui.account.account.youraccount.settings.exo.HiddenExoMenuFragment
import com.belmenix.playnow.ui.account.account.youraccount.settings.payment.PaymentHistoryFragment
import com.belmenix.playnow.ui.tabs.Tab
import androidx.core.view.children
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import com.belmenix.playnow.AppTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The settings the logged-in account row opens (consents edited later). */
@RunWith(AppTestRunner::class)
@Config(application = PlayNowApplication::class)
class SettingsFragmentTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() { AppStart.backend() }
    }

    private val api get() = GlobalContext.get().get<PlayNowApi>()
    private lateinit var tab: AccountTabFragment

    /** Logs in, opens the account tab and taps the account row's settings button. */
    private fun openSettings(): SettingsFragment {
        val activity = AppStart.openMain()
        AppStart.login("500100300")
        val tabs = activity.findTabsFragment()!!
        tabs.onTabItemSelected(R.id.tab_account)
        AppStart.idle()
        tab = tabs.fragmentForTab(Tab.ACCOUNT) as AccountTabFragment
        assertTrue(AppStart.waitFor { tab.accountFragment.accountViewModel.userPacketsLive.value != null })
        AppStart.tapIn({ tab.accountFragment.binding!!.recycler }, tab.getString(R.string.settings_title))
        AppStart.idle()
        return tab.settingsFragment.value.also { assertTrue(it.isResumed) }
    }

    private fun shown() = tab.childFragmentManager.findFragmentById(R.id.child_fragment)

    /** The rows open payment history, devices and documents; the compatibility box is stored. */
    @Test
    fun rowsOpenTheirScreens() {
        val settings = openSettings()
        // Each row shown reads its words where a finger reaches it, scrolled to; the agreements screen's buttons do not show.
        val rows = settings.binding!!.content.rootView as ViewGroup
        for (row in rows.children.filter(View::isShown)) assertTrue("row ${row.id}", AppStart.waitFor {
            row.requestRectangleOnScreen(Rect(0, 0, row.width, row.height), true); AppStart.reachable(row) && (row as? TextView)?.text?.isNotBlank() == true })
        assertTrue(settings.binding!!.run { listOf(actionButton, acceptButton, declineButton) }.none(View::isShown))
        // Each screen replaces the settings, whose rows come back new when it closes: the row tapped is the one shown now.
        for ((row, screen) in listOf(R.string.your_account_activity to PaymentHistoryFragment::class,
                R.string.fragment_your_account_device_management to DeviceFragment::class, R.string.regulations to DocumentFragment::class)) {
            AppStart.tap(settings.requireView(), settings.getString(row))
            assertEquals(screen, shown()!!::class)
            if (screen == DocumentFragment::class) {
                // The documents list holds the operator's terms (alias "regulations").
                val terms = api.apiV2.document.getDocuments("regulations").execute().body()!!.title!!
                assertTrue(AppStart.waitFor { terms in AppStart.shownTexts(shown()!!.requireView()) })
                // Its title opens the document.
                AppStart.tap(shown()!!.requireView(), terms)
                assertEquals(Intent.ACTION_VIEW, shadowOf(tab.requireActivity()).nextStartedActivity?.action)
            }
            if (screen == DeviceFragment::class) {
                // The list shows the device logged in.
                val device = api.apiV2.subscriber.getDevices().execute().body()!!.first()
                val summary = settings.getString(R.string.row_deactivate_device, device.agent, device.os, device.osVersion)
                assertTrue(AppStart.waitFor { summary in AppStart.shownTexts(shown()!!.requireView()) })
            }
            // Payment history's and the devices' back arrows (their toolbars' buttons) bring the settings back; the documents' closes the app.
            if (screen == DocumentFragment::class) tab.popBackstack()
            else AppStart.tapView(shown()!!.requireView().findViewById<Toolbar>(R.id.toolbar).let { t -> (0 until t.childCount).map(t::getChildAt).first { it is ImageButton } })
            assertTrue(AppStart.waitFor { shown() is SettingsFragment && settings.view?.let { settings.getString(row) in AppStart.shownTexts(it) } == true })
        }
        // The box and its save row lie below the window: tapping them scrolls them in, as a user does.
        val content = settings.binding!!.content
        AppStart.tapView(content.compatibilityCheckBox)
        assertTrue(content.compatibilityCheckBox.isChecked)
        AppStart.tapView(content.toggle)
        assertEquals(true, settings.settingsViewModel.widevineL3State.value)
    }

    /** Logout forgets the subscriber and closes the settings. */
    @Test
    fun logoutForgetsTheSubscriber() {
        val settings = openSettings()
        AppStart.tap(settings.requireView(), settings.getString(R.string.settings_logout))
        assertNull(api.subscriber.value)
        assertTrue(!settings.isAdded)
    }

    /** Ten taps show the hidden player menu; the UAT screen stores another backend address. */
    @Test
    fun tenTapsOpenTheHiddenMenuAndUatSwitchesBackend() {
        val settings = openSettings()
        val rows = settings.binding!!.content
        repeat(10) { AppStart.tap(settings.requireView(), settings.getString(R.string.settings_about)) }
        AppStart.idle()
        assertEquals(View.VISIBLE, rows.hiddenExoMenuLayout.visibility)
        assertEquals(settings.getString(R.string.home_more_hidden_menu_title), rows.itemFour.text.toString())
        AppStart.tapView(rows.itemFour)
        assertTrue(shown() is HiddenExoMenuFragment)
        // The menu's title and each of its switches read their words where a finger reaches them, scrolled to.
        val menu = shown() as HiddenExoMenuFragment
        assertTrue(AppStart.waitFor { settings.getString(R.string.home_more_hidden_menu_title) in AppStart.shownTexts(menu.requireView()) })
        for (s in menu.binding!!.cardList.run { listOf(widevineL3Switch, debugOptionsSwitch, tunnelingSwitch, playerDebugSwitch) })
            assertTrue(AppStart.waitFor { s.requestRectangleOnScreen(Rect(0, 0, s.width, s.height), true); AppStart.reachable(s) && s.text.isNotBlank() })
        tab.popBackstack()
        AppStart.idle()
        val toolbar = settings.binding!!.toolbar
        AppStart.tapView((0 until toolbar.childCount).map(toolbar::getChildAt).first { it is ImageButton })
        val uat = shown() as UatFragment
        uat.binding!!.groupTwo.setText("http://127.0.0.1:9/api/")
        AppStart.tapView(uat.binding!!.fieldTwo)
        assertEquals("http://127.0.0.1:9/api/", (uat.apiConfig.read() as ApiConfig).baseUrl.toString())
    }

    /** The agreements row shows the consents under the management text; one switched on and saved reaches the backend. */
    @Test
    fun agreementsRowSavesASwitchedConsent() {
        val settings = openSettings()
        // The login's agreements are in once the start's agreements dialog shows (consents are pending).
        assertTrue(AppStart.waitFor { tab.requireActivity().supportFragmentManager.findFragmentByTag("AGREEMENTS_DIALOG") != null })
        val loaded = GlobalContext.get().get<AgreementsViewModel>().agreementsFetcher.data
        val atLogin = loaded.value
        AppStart.tap(settings.requireView(), settings.getString(R.string.agreements_title))
        val agreements = shown() as AgreementsFragment
        val texts = { AppStart.shownTexts(agreements.requireView()).map { it.trim() } }
        val marketing = "I agree to receive marketing messages."
        // The screen loads the agreements again as it opens: until that answer shows, the rows are the login's, and its
        // answer puts a switch tapped before it back as loaded (and greys Save out).
        assertTrue(AppStart.waitFor { loaded.value !== atLogin && texts().containsAll(listOf("Choose the consents you give. You can change them here at any time.", marketing)) })
        try {
            // The consent's row is looked up again on each try (a list may bind it anew).
            AppStart.tapFound { AppStart.shownViews(agreements.requireView()).filterIsInstance<TextView>().firstOrNull { it.text == marketing }?.let { (it.parent as View).findViewById<View>(R.id.switch_accept) } }
            AppStart.tap(agreements.requireView(), "Save")
            assertTrue("screen closed", AppStart.waitFor { shown() !is AgreementsFragment })
            val status = api.apiV2.subscriber.getAgreements().execute().body()!!.first { it.id == 1 }.status
            assertEquals(Agreement.AgreementStatus.ACCEPTED, status)
        } finally {
            api.apiV2.subscriber.putAgreements(listOf(1, 2).map { AgreementStatusUpdateModel(it, Agreement.AgreementStatus.DECLINED) }).execute()
        }
    }

    /** The documents list shows a list that follows a shown one (its differ compares documents as list items). */
    @Test
    fun theDocumentsListShowsALaterList() {
        fun document(id: Long) = Document(id, true, "regulations", "Terms $id", mimeType = "text/html", url = "https://example.com/$id")
        val adapter = DocumentAdapter { it.run() }
        adapter.submitList(listOf(document(1)))
        adapter.submitList(listOf(document(1), document(2)))
        AppStart.idle()
        assertEquals(listOf(document(1), document(2)), adapter.currentList)
    }
}
