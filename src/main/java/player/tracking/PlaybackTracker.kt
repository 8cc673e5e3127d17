package player.tracking

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import app.callbacks2.ValueMapper
import app.callbacks3.NotificationCallback
import app.dispatch.DispatchRunnable
import app.livedata.DispatchObserver
import app.livedata.map
import app.livedata.mapNonNull
import app.livedata.toMediator
import app.playnow.callbacks.PlayNowResultCallback
import app.results.ResultCallback
import com.belmenix.playnow.player.session.SessionConfig
import org.threeten.bp.Duration

internal class PlaybackTracker(
    private val manager: TrackingManager,
    private val criteria: DelayedSincePlayback,
    internal val session: SessionConfig,
    internal val delay: Duration,
    source: PlayNowResultCallback
) {
    /**
     * Kept under the wider ResultCallback type; this compiles only because PlayNowResultCallback
     * is one.
     */
    private val source: ResultCallback = source

    /** Takes the started tracking session (or null), as PlayNowResultCallback kind 18 hands it on: [source] (kind 17) sets it on the manager. */
    internal val callback: (Any?) -> Any? get() = source

    @Suppress("MagicNumber")
    private val delayMillis = criteria.delay?.toMillis() ?: 0L

    private val dispatchRunnable = DispatchRunnable(29, manager, this)

    private val dispatchObserver = DispatchObserver(manager, this)

    /**
     * Derived from the manager's current renderer item, so it changes whenever that item changes.
     */
    val trackedData = manager.currentItem
        .mapNonNull(NotificationCallback(1, this))
        .toMediator()
        .map(ValueMapper(13))
        .mapNonNull(NotificationCallback(2, manager))

    /** Starts tracking: the session is opened after the criteria's delay and the data is followed. */
    fun start() {
        manager.handler.postDelayed(dispatchRunnable, delayMillis)
        trackedData.observeForever(dispatchObserver)
    }

    /** Ends tracking: a session not opened yet never opens and the data is no longer followed. */
    fun finish() {
        manager.handler.removeCallbacks(dispatchRunnable)
        trackedData.removeObserver(dispatchObserver)
    }
}

/** [mapNonNull] with a transform that answers with the LiveData to follow, or null. */
private fun LiveData<*>.mapNonNull(transform: (Any?) -> Any?): MediatorLiveData<Any?> = mapNonNull(this, transform)
