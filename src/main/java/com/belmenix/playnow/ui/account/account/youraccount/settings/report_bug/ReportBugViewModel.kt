/*
 * Holds what the bug-report screen reads: the API's subscriber, a contact controller taken from
 * the v2 API unless the caller passes one, and two Unit events.
 */
package com.belmenix.playnow.ui.account.account.youraccount.settings.report_bug

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.v2.contact.ContactController

class ReportBugViewModel(
    playNowApi: PlayNowApi,
    val contactController: ContactController = playNowApi.apiV2.contact
) : ViewModel() {

    companion object

    val subscriber = playNowApi.subscriber

    val successEvent = MutableLiveData<Unit>()
    val failureEvent = MutableLiveData<Unit>()
}
