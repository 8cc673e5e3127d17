/*
 * Loads app-rating thresholds from remote config and publishes them through LiveData fields.
 * Creating the remoteConfig property sets a 12-hour minimum fetch interval, then, once
 * initialization succeeds, fetches, activates on fetchExecutor and calls fetchThresholds. That
 * method reads four long keys, logs each and sets the matching LiveData. ratingEnabled starts true
 * and is not changed here.
 */
package app.rating

import androidx.lifecycle.MutableLiveData
import app.threading.NamedThreadFactory
import app.task.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.belmenix.playnow.AppLogger
import java.util.concurrent.Executors
import org.threeten.bp.Duration

class RemoteRateThresholds : RateThresholds {
    /**
     * Single named thread on which the post-fetch activate step runs.
     */
    val fetchExecutor = Executors.newSingleThreadScheduledExecutor(
        NamedThreadFactory("RemoteConfigRateThresholds")
    )

    /**
     * These thresholds hold no value until fetchThresholds first runs.
     */
    val appStartsCount = MutableLiveData<Long>()
    val sinceFirstLaunch = MutableLiveData<Duration>()
    val playbackStartsCount = MutableLiveData<Long>()
    val completedPlaybacksCount = MutableLiveData<Long>()

    val ratingEnabled = MutableLiveData<Boolean>().apply { value = true }
    private val remoteConfig : FirebaseRemoteConfig = run {
        val r = FirebaseRemoteConfig.getInstance()
        // Half the 43200-second minimum, i.e. 21600 seconds (6 hours), passed to fetch.
        val fetchIntervalSeconds = 43200L / 2
        // Minimum fetch interval of 12 hours
        r.setConfigSettingsAsync(
            FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(43200L)
                .build()
        )
        // Activate runs only after fetch succeeds, and thresholds are read only after activation
        // succeeds, so a failure at any step leaves the LiveData untouched.
        r.ensureInitialized().addOnSuccessListener {
            r.fetch(fetchIntervalSeconds)
                .onSuccessTask(fetchExecutor) { r.activate() }
                .addOnSuccessListener { fetchThresholds() }
        }

        r
    }

    /**
     * Synchronized so concurrent calls on this instance don't interleave the reads and updates;
     * each assignment to value uses setValue, which LiveData allows only on the main thread.
     */
    @Synchronized
    override fun fetchThresholds() {
        val appStarts = remoteConfig.getLong("rate_app_starts_count")
        AppLogger.w("app.RemoteConfRateThresh", "Fetched appStartsCount rate_app_starts_count: $appStarts", null)
        appStartsCount.value = appStarts
        // The minutes value becomes a Duration; for example, 6000 becomes 100 hours.
        val sinceFirstLaunchDuration = Duration.ofMinutes(remoteConfig.getLong("rate_since_first_launch_minutes"))
        AppLogger.w(
            "app.RemoteConfRateThresh",
            "Fetched sinceFirstLaunchDuration rate_since_first_launch_minutes: $sinceFirstLaunchDuration",
            null
        )
        sinceFirstLaunch.value = sinceFirstLaunchDuration
        val playbackStarts = remoteConfig.getLong("rate_playback_starts_count")
        AppLogger.w("app.RemoteConfRateThresh", "Fetched PlaybackStartsCount rate_playback_starts_count: $playbackStarts", null)
        playbackStartsCount.value = playbackStarts
        val completedPlaybacks = remoteConfig.getLong("rate_completed_playbacks_count")
        AppLogger.w(
            "app.RemoteConfRateThresh",
            "Fetched CompletedPlaybacksCount rate_completed_playbacks_count: $completedPlaybacks",
            null
        )
        completedPlaybacksCount.value = completedPlaybacks
    }

    companion object {
        /**
         * 6000 minutes, i.e. 100 hours.
         */
        private val DEFAULT_SINCE_FIRST_LAUNCH: Duration = Duration.ofMinutes(6000L)
    }
}
