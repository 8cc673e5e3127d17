package app.ratestate

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.belmenix.playnow.model.rateapp.data.RateModuleState
import org.threeten.bp.Instant

/**
 * The rate module's counters and state, kept in the preferences. The first launch time is stored
 * the first time the storage is created; the rate state is kept by rateStateStore.
 */
class RateStorageImpl(
    private val preferences: SharedPreferences,
    val rateStateStore: RateStateStore
) : ContentRepository {

    override val appStartsCount: LiveData<Int> =
        MutableLiveData(preferences.getInt(KEY_APP_STARTS, 0))

    override val playbackStartsCount: LiveData<Int> =
        MutableLiveData(preferences.getInt(KEY_PLAYBACK_STARTS, 0))

    override val playbacksCompletedCount: LiveData<Int> =
        MutableLiveData(preferences.getInt(KEY_PLAYBACKS_COMPLETED, 0))

    override val firstLaunchTime: LiveData<Instant> = MutableLiveData(
        if (preferences.contains(KEY_FIRST_LAUNCH)) {
            Instant.ofEpochMilli(preferences.getLong(KEY_FIRST_LAUNCH, 0L))
        } else {
            Instant.now().also { preferences.edit().putLong(KEY_FIRST_LAUNCH, it.toEpochMilli()).apply() }
        }
    )

    /** The stored rate state; PreconditionsNotMet before the module first decided one. */
    val rateState = MutableLiveData<RateModuleState?>(rateStateStore.getData() ?: RateModuleState.PreconditionsNotMet())

    /** True once the user rated the app or sent a complaint. */
    val rateAppCompleted = MutableLiveData<Boolean>(preferences.getBoolean(KEY_COMPLETED, false))

    private companion object {
        const val KEY_APP_STARTS = "rate_app_starts_count"
        const val KEY_PLAYBACK_STARTS = "rate_playback_starts_count"
        const val KEY_PLAYBACKS_COMPLETED = "rate_playbacks_completed_count"
        const val KEY_FIRST_LAUNCH = "rate_first_launch_time"
        const val KEY_COMPLETED = "rate_app_completed"
    }
}
