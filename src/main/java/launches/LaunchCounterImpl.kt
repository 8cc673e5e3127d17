package launches

import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import preferences.CounterPreference

/**
 * Keeps the launch count in [preferences] under "launchCount". MainActivity raises it on every
 * resume through [countPreference] and posts the new value to [launchCount].
 */
class LaunchCounterImpl(preferences: SharedPreferences) : LaunchCounter {

    val countPreference = CounterPreference(preferences, "launchCount")

    override val launchCount = MutableLiveData<Int>(countPreference.get() ?: 0)
}
