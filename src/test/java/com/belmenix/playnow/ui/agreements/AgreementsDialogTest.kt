package com.belmenix.playnow.ui.agreements

import com.belmenix.playnow.AppStart
import com.belmenix.playnow.AppStart.login
import com.belmenix.playnow.PlayNowApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import com.belmenix.playnow.api.v2.subscriber.dto.Agreement
import org.junit.BeforeClass
import org.koin.core.context.GlobalContext
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job R.1 from the program's start: the agreements dialog MainActivity opens for a logged-in subscriber. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PlayNowApplication::class)
class AgreementsDialogTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() { AppStart.backend() }
    }

    /** R.1: the subscriber's pending consents bring up the dialog at the start; Accept accepts them, the dialog closes and stays away at the next start. */
    @Test
    fun acceptOnTheStartDialogSendsTheAgreements() {
        val api = login("600000521")
        val activity = AppStart.openMain()
        val dialog = { activity.supportFragmentManager.findFragmentByTag("AGREEMENTS_DIALOG") as AgreementsDialogFragment? }
        assertTrue("agreements dialog shown", AppStart.waitFor { dialog()?.binding != null })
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
}
