package ratemodule

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.belmenix.playnow.model.rateapp.data.RateModuleState
import org.threeten.bp.Instant
import settings.PlaybackSettingsRepository

/** The counters the rate-the-app conditions look at; the player raises the playback ones. */
interface RateModuleCounters {
    val appStartsCounter: LiveData<Int>
    val playbackStartCounter: MutableLiveData<Int>
    val playbackStartCounterPreference: PlaybackSettingsRepository<Int?>
    val playbackCompletedLiveData: MutableLiveData<Int>
    val playbackCompletedPreference: PlaybackSettingsRepository<Int?>
}

/** When the app was first launched. */
interface RateModuleDates {
    val firstLaunchDate: LiveData<Instant?>
}

/** The actions of the rate-the-app flow; no code triggers one yet. */
interface RateModuleActions

/** The state of the rate-the-app flow, and its changes. */
interface RateModuleListener {
    val rateModuleState: LiveData<RateModuleState?>
}
