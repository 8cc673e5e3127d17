package com.belmenix.playnow.ui.account.account.yourcontent.reminder

import androidx.lifecycle.ViewModel
import app.playnow.callbacks.BookmarkRepository

/**
 * Both LiveData streams are created once, when the ViewModel is constructed.
 */
class ReminderViewModel(
     val reminderRepository: BookmarkRepository,
     val recordRepository: BookmarkRepository,
) : ViewModel() {
    val remindersLiveData = reminderRepository.data
    val recordsLiveData = recordRepository.data

    companion object
}
