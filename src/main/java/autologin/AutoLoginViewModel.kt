package autologin

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.playnow.callbacks.FlagRepository
import com.belmenix.playnow.api.PlayNowApi
import preferences.CounterPreference
import settings.PlaybackSettingsRepository

/**
 * What MainActivity needs to decide on a silent login at start: whether the subscriber is logged
 * in, whether auto-login is allowed, and how many attempts were made on which day (kept in
 * [preferences], so the daily limit holds across launches).
 */
class AutoLoginViewModel(
    playNowApi: PlayNowApi,
    private val preferences: SharedPreferences,
    /** Whether the login reminder is still shown ("login_reminder_active"); a login turns it off. */
    val reminderState: FlagRepository,
) : ViewModel() {

    val isLoggedIn: LiveData<Boolean> = playNowApi.isLoggedIn

    /** Auto-login is on unless it was turned off (the "autoLoginEnabled" preference). */
    val isAutoLoginEnabled: LiveData<Boolean> =
        MutableLiveData(preferences.getBoolean(KEY_ENABLED, true))

    val attemptCountPreference = CounterPreference(preferences, KEY_ATTEMPTS)

    /** The day of the last attempt as MM/dd/yyyy, or null before the first one. */
    val lastAttemptDate = MutableLiveData<String?>(preferences.getString(KEY_DATE, null))

    val lastAttemptDatePreference = object : PlaybackSettingsRepository<String?> {
        override fun get(): String? = preferences.getString(KEY_DATE, null)

        override fun set(value: String?) {
            preferences.edit().putString(KEY_DATE, value).apply()
            lastAttemptDate.value = value
        }
    }

    private companion object {
        const val KEY_ENABLED = "autoLoginEnabled"
        const val KEY_ATTEMPTS = "autoLoginAttemptCount"
        const val KEY_DATE = "autoLoginLastAttemptDate"
    }
}
