package com.belmenix.playnow.ui.account.login.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.playnow.callbacks.FlagRepository
import com.belmenix.playnow.api.PlayNowApi
import preference.IntPreference
import preference.LongPreference
import java.util.concurrent.TimeUnit

/**
 * State of the login reminder dialog. Each creation counts one app start of the day in
 * [appStartPerDayCount]; the count restarts at 1 on a new day, remembered in [lastDayStarted]
 * (days since the epoch). [flagRepository] holds whether the reminder is still active.
 */
class LoginReminderViewModel(
    private val api: PlayNowApi,
    private val appStartPerDayCount: IntPreference,
    private val lastDayStarted: LongPreference,
    val flagRepository: FlagRepository,
) : ViewModel() {

    private val mutableState = MutableLiveData<String?>()

    /** The reminder's title text (HTML); null shows the dialog's default texts. */
    val state: LiveData<String?> = mutableState

    init {
        val today = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis())
        if (lastDayStarted.get() == today) {
            appStartPerDayCount.set((appStartPerDayCount.get() ?: 0) + 1)
        } else {
            lastDayStarted.set(today)
            appStartPerDayCount.set(1)
        }
    }
}
