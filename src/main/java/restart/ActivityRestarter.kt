package restart

import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app restart policy: data sources register callbacks that drop their cached data, and a
 * restart runs them all before its own action, so nothing cached outlives the restart.
 */
object ActivityRestarter {
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    private val restartCallbacks = CopyOnWriteArrayList<() -> Unit>()

    /** The callback runs at every restart, in registration order. */
    @JvmStatic
    fun registerActivityCallbackInRestartPolicy(callback: () -> Unit) {
        restartCallbacks.add(callback)
    }

    /** Posts the restart to the main thread: the registered callbacks run first, then the action. */
    @JvmStatic
    fun schedule(action: Runnable) {
        mainHandler.post {
            restartCallbacks.forEach { it() }
            action.run()
        }
    }
}
