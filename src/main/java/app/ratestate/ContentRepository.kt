package app.ratestate

import androidx.lifecycle.LiveData
import org.threeten.bp.Instant

/** The usage counters kept on the device, compared with the remote thresholds of the rate prompt. */
interface ContentRepository {
    val appStartsCount: LiveData<Int>
    val playbackStartsCount: LiveData<Int>
    val playbacksCompletedCount: LiveData<Int>
    val firstLaunchTime: LiveData<Instant>
}
