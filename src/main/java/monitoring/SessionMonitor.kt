package monitoring

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.belmenix.playnow.AppLogger

/**
 * Watches the app session: it counts the time the app spends in the foreground, from the first
 * activity start to the moment the last one stops. MainActivity asks koin for it at creation,
 * which starts the watching.
 */
class SessionMonitor : DefaultLifecycleObserver {

    @Volatile
    var sessionStartedAt: Long = 0L
        private set

    init {
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun onStart(owner: LifecycleOwner) {
        sessionStartedAt = System.currentTimeMillis()
        AppLogger.d(LOG_TAG, "Session started", null)
    }

    override fun onStop(owner: LifecycleOwner) {
        val duration = System.currentTimeMillis() - sessionStartedAt
        AppLogger.d(LOG_TAG, "Session moved to background after $duration ms", null)
    }

    private companion object {
        const val LOG_TAG = "n7.SessionMonitor"
    }
}
