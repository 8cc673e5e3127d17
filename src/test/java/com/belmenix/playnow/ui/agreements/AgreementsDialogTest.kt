package com.belmenix.playnow.ui.agreements

import com.belmenix.playnow.AppStart
import com.belmenix.playnow.AppStart.login
import com.belmenix.playnow.PlayNowApplication
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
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

    /** R.1: the subscriber's pending consents bring up the dialog at the start; Accept sends them to the backend. */
    @Test
    fun acceptOnTheStartDialogSendsTheAgreements() {
        login("600000521")
        val activity = AppStart.openMain()
        val dialog = { activity.supportFragmentManager.findFragmentByTag("AGREEMENTS_DIALOG") as AgreementsDialogFragment? }
        assertTrue("agreements dialog shown", AppStart.waitFor { dialog()?.binding != null })
        dialog()!!.binding!!.acceptButton.performClick()
        assertTrue("agreements sent", AppStart.waitFor { activity.agreementsViewModel.successLiveData.value?.value == true })
    }
}
