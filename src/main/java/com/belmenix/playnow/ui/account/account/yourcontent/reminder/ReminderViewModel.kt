package com.belmenix.playnow.ui.account.account.yourcontent.reminder

import androidx.lifecycle.ViewModel
import app.catalog.items.EpgItemReminder
import com.belmenix.playnow.api.v2.subscriber.dto.Reminder
import app.livedata.map
import app.playnow.callbacks.BookmarkRepository

/**
 * Both LiveData streams are created once, when the ViewModel is constructed.
 */
class ReminderViewModel(
     val reminderRepository: BookmarkRepository,
     val recordRepository: BookmarkRepository,
) : ViewModel() {
    val remindersLiveData = reminderRepository.data.map { (it as Map<*, *>?)?.values?.mapNotNull(::asEpgItemReminder) }
    val recordsLiveData = recordRepository.data

    companion object
}

/** A reminder of the repository as the list shows it; a bare reminder has its programme still to be joined. */
private fun asEpgItemReminder(value: Any?): EpgItemReminder? = when (value) {
    is EpgItemReminder -> value
    is Reminder -> EpgItemReminder(value, null)
    else -> null
}
