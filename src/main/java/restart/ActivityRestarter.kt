package restart

import android.os.Handler
import android.os.Looper
import com.belmenix.playnow.api.v2.common.dto.Category
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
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

    /** The injection parameters of a category source for [type], its only parameter (as the TV tab passes LIVE). */
    @JvmStatic
    fun forType(type: Category.Type): ParametersHolder = parametersOf(type)

    /** Posts the restart to the main thread: the registered callbacks run first, then the action. */
    @JvmStatic
    fun schedule(action: Runnable) {
        mainHandler.post {
            restartCallbacks.forEach { it() }
            action.run()
        }
    }
}
