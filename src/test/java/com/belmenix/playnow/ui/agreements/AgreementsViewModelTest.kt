package com.belmenix.playnow.ui.agreements

import com.belmenix.playnow.AppStart
import com.belmenix.playnow.PlayNowApplication
import com.belmenix.playnow.api.v2.subscriber.dto.Agreement
import com.belmenix.playnow.ui.account.account.yourcontent.YourContentTest.Companion.awaitValue
import com.belmenix.playnow.AppStart.login
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import com.belmenix.playnow.AppTestRunner
import org.robolectric.annotation.Config

/** Consents from the program's start, through the view model the dialog and the settings screen share. */
@RunWith(AppTestRunner::class)
@Config(application = PlayNowApplication::class)
class AgreementsViewModelTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() { AppStart.backend() }
    }

    /** Accepting one consent marks the form changed, is sent, and leaves only the other one suggested. */
    @Test
    fun acceptedConsentIsSentAndNoLongerSuggested() {
        login("600000501")
        val vm = GlobalContext.get().get<AgreementsViewModel>()
        vm.agreementsFetcher.refresh()
        vm.agreementsState.awaitValue { (it as List<*>?)?.size == 2 }
        vm.pendingStatuses[1] = Agreement.AgreementStatus.ACCEPTED
        vm.updateChangedState()
        vm.changedLiveData.awaitValue { it == true }
        vm.submitPendingStatuses()
        vm.successLiveData.awaitValue { it?.value == true }
        vm.agreementsSuggestionsDataSource.refresh()
        // the suggestions loaded before (at the login) stay until the reload's answer replaces them
        val ids = { vm.suggestionsLD.value?.let { list -> (list as List<*>).map { (it as Agreement).id } } }
        vm.suggestionsLD.awaitValue { ids() == listOf(2) }
    }
}
