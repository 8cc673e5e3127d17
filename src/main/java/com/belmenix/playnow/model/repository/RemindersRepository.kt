/*
 * Manages the user's reminders as a keyed set backed by the subscriber controller: adding sends an
 * AddReminder request, and deleting takes a reminder id. The loaded list becomes a map by reminder
 * id, and the server's created reminder is stored as returned. Refreshes depend on the login
 * state, and the exposed error stream merges the base repository's errors with not-logged-in
 * errors raised here.
 */
package com.belmenix.playnow.model.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.belmenix.common.data.repository.RetrofitUniqueElementRepository
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.common.http.okhttp3.retrofit.map
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.exception.NotLoggedInException
import com.belmenix.playnow.api.v2.subscriber.dto.AddReminder
import com.belmenix.playnow.api.v2.subscriber.dto.Reminder
import com.belmenix.playnow.api.v2.subscriber.SubscriberController

class RemindersRepository(
    private val subscriberController: SubscriberController,
    private val playNowApi: PlayNowApi
) :
    RetrofitUniqueElementRepository<Long, Reminder, AddReminder, Reminder, Reminder>() {
    companion object {
        const val TAG = "n7.ReminderR"
    }

    override fun deleteCall(id: Long) = subscriberController.deleteReminder(id)

    override fun addCall(request: AddReminder) =
        subscriberController.addReminder(request)

    override fun onCreated(createRequest: AddReminder, createResponse: Reminder) = createResponse

    override fun getDataCall() =
        subscriberController.getReminders().map { items -> items.associateBy { it.id } }

    private val errorSource = MutableLiveData<DataSourceException>()

    override val error: LiveData<DataSourceException>

    init {
        // Combines the base repository errors with the login check errors
        val errorLiveData = MediatorLiveData<DataSourceException>()
        with(errorLiveData) {
            // Both sources write the same value, so observers see whichever error arrived last.
            addSource(super.error) { value = it }
            addSource(errorSource) { value = it }
        }
        error = errorLiveData
    }

    override fun refresh() {
        // Reminders can only be loaded for a logged-in user
        if (playNowApi.isLoggedIn.value == true) {
            super.refresh()
        } else {
            // A null login state also lands here, so no request is made and only the error is
            // posted.
            errorSource.value = DataSourceException(this, NotLoggedInException())
        }
    }
}
