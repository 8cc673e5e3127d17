package com.belmenix.playnow.ui.agreements

import android.content.Intent
import android.net.Uri
import com.belmenix.playnow.AppStart
import com.belmenix.playnow.AppStart.login
import com.belmenix.playnow.PlayNowApplication
import com.belmenix.playnow.R
import com.belmenix.playnow.ui.player.PlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import com.belmenix.playnow.api.v2.subscriber.dto.Agreement
import com.belmenix.playnow.api.v2.subscriber.dto.AgreementStatusUpdateModel
import org.junit.BeforeClass
import org.koin.core.context.GlobalContext
import org.junit.Test
import org.junit.runner.RunWith
import com.belmenix.playnow.AppTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** From the program's start: the agreements dialog MainActivity opens for a logged-in subscriber. */
@RunWith(AppTestRunner::class)
@Config(application = PlayNowApplication::class)
class AgreementsDialogTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() { AppStart.backend() }
    }

    /** The subscriber's pending consents bring up the dialog at the start; Accept accepts them, the dialog closes and stays away at the next start. */
    @Test
    fun acceptOnTheStartDialogSendsTheAgreements() {
        val api = login("600000521")
        val activity = AppStart.openMain()
        val dialog = { activity.supportFragmentManager.findFragmentByTag("AGREEMENTS_DIALOG") as AgreementsDialogFragment? }
        assertTrue("agreements dialog shown", AppStart.waitFor { dialog()?.binding != null })
        // It says what the user accepts: its title and line, above Accept and Decline.
        assertTrue(AppStart.waitFor { AppStart.shownTexts(dialog()!!.requireView()).containsAll(listOf("Agreements", activity.getString(R.string.agreements_dialog_message), "Accept", "Decline")) })
        AppStart.tap(dialog()!!.requireView(), "Accept")
        assertTrue("dialog closed", AppStart.waitFor { dialog() == null })
        assertEquals(setOf(Agreement.AgreementStatus.ACCEPTED), api.apiV2.subscriber.getAgreements().execute().body()!!.map { it.status }.toSet())
        // the next start, once the app holds the agreements it loaded again
        val agreements = GlobalContext.get().get<AgreementsViewModel>().agreementsFetcher.data
        assertTrue(AppStart.waitFor { (agreements.value as List<*>?)?.all { (it as Agreement).status == Agreement.AgreementStatus.ACCEPTED } == true })
        val next = AppStart.openMain()
        repeat(20) { AppStart.idle(); Thread.sleep(50) }
        assertNull(next.supportFragmentManager.findFragmentByTag("AGREEMENTS_DIALOG"))
    }

    /** Playing the DAI channel (link `play://kanal/104`) shows its consent; Accept sends the agreements, closes the dialog and plays the channel once. */
    @Test
    fun playingTheDaiChannelShowsTheDaiDialog() {
        val subscriber = login("600000104").apiV2.subscriber
        // the marketing consent is accepted already, so the DAI consent is the only one suggested
        subscriber.putAgreements(listOf(AgreementStatusUpdateModel(1, Agreement.AgreementStatus.ACCEPTED))).execute()
        try {
            val activity = AppStart.openMain(Intent(Intent.ACTION_VIEW, Uri.parse("play://kanal/104")))
            val dai = { activity.supportFragmentManager.fragments.filterIsInstance<DaiDialogFragment>().firstOrNull() }
            assertTrue("DAI dialog shown", AppStart.waitFor { dai()?.binding != null })
            assertTrue(AppStart.shownTexts(dai()!!.requireView()).any { it.trim() == "Adverts on some channels are picked for you." })
            AppStart.tap(dai()!!.requireView(), "Accept")
            assertTrue("DAI dialog closed", AppStart.waitFor { dai() == null })
            repeat(10) { AppStart.idle(); Thread.sleep(50) }
            val started = generateSequence { shadowOf(activity).nextStartedActivity }.map { it.component?.className }.toList()
            assertEquals(1, started.count { it == PlayerActivity::class.java.name })
            assertEquals(setOf(Agreement.AgreementStatus.ACCEPTED), subscriber.getAgreements().execute().body()!!.map { it.status }.toSet())
        } finally {
            subscriber.putAgreements(listOf(1, 2).map { AgreementStatusUpdateModel(it, Agreement.AgreementStatus.DECLINED) }).execute()
        }
    }
}
