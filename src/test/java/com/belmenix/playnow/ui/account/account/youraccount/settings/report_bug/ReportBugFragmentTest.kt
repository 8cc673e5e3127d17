package com.belmenix.playnow.ui.account.account.youraccount.settings.report_bug

import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.view.View
import android.widget.EditText
import com.belmenix.playnow.AppStart
import com.belmenix.playnow.PlayNowApplication
import com.belmenix.playnow.R
import com.belmenix.playnow.ui.account.AccountTabFragment
import com.belmenix.playnow.ui.tabs.Tab
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import com.belmenix.playnow.AppTestRunner
import org.robolectric.annotation.Config

/** The report-a-bug link opens the form; a filled form reaches the backend. */
@RunWith(AppTestRunner::class)
@Config(application = PlayNowApplication::class)
class ReportBugFragmentTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() { AppStart.backend() }
    }

    /** Logs in and opens the report form through its deep link; fills all but the e-mail. */
    private fun openForm(): ReportBugFragment {
        val activity = AppStart.openMain()
        AppStart.login("500100400")
        activity.handleIntentLink(Intent(Intent.ACTION_VIEW, Uri.parse("play://zglosblad")))
        AppStart.idle()
        val tab = activity.findTabsFragment()!!.fragmentForTab(Tab.ACCOUNT) as AccountTabFragment
        val report = tab.childFragmentManager.findFragmentById(R.id.child_fragment) as ReportBugFragment
        val form = report.binding!!.reportBugForm
        // The fields, their hints and Send lie where a finger reaches them, scrolled to; the agreements screen's buttons do not show.
        for (v in listOf(form.emailHint, form.emailInput, form.nameHint, form.nameInput, form.messageHint, form.messageInput, form.productCodeInput, report.binding!!.preferences.sendButton))
            assertTrue("${v.id}", AppStart.waitFor { v.requestRectangleOnScreen(Rect(0, 0, v.width, v.height), true); AppStart.reachable(v) && (v is EditText || v.text.isNotBlank()) })
        assertTrue(report.binding!!.run { listOf(actionButton, acceptButton, declineButton) }.none(View::isShown))
        form.messageInput.setText("The picture freezes")
        form.nameInput.setText("Jan")
        form.productCodeInput.setText("P-17")
        return report
    }

    @Test
    fun sentReportReachesTheBackend() {
        val report = openForm()
        report.binding!!.reportBugForm.emailInput.setText("jan@example.com")
        AppStart.tapView(report.binding!!.preferences.sendButton)
        val backend = AppStart.backend()
        // The message goes out as the report's content, the name as its title.
        assertTrue(AppStart.waitFor { backend.tracked.any { it.startsWith("contact") && "jan@example.com" in it && "content=The picture freezes" in it && "title=Jan" in it } })
    }

    /** A form left for another app and come back to keeps what was typed. */
    @Test
    fun typedReportStaysAfterALeave() {
        val report = openForm()
        AppStart.opened.last().pause().stop().start().resume()
        AppStart.idle()
        assertEquals("The picture freezes", report.binding!!.reportBugForm.messageInput.text.toString())
        assertEquals("Jan", report.binding!!.reportBugForm.nameInput.text.toString())
    }

    /** A malformed e-mail keeps the form open with the e-mail hint, and nothing is sent. */
    @Test
    fun malformedEmailIsNotSent() {
        val report = openForm()
        report.binding!!.reportBugForm.emailInput.setText("jan@")
        val sent = AppStart.backend().tracked.count { it.startsWith("contact") }
        AppStart.tapView(report.binding!!.preferences.sendButton)
        assertTrue(report.isResumed)
        assertEquals(report.getString(R.string.report_bug_email_invalid), report.binding!!.reportBugForm.emailHint.text.toString())
        assertEquals(sent, AppStart.backend().tracked.count { it.startsWith("contact") })
    }
}
