package app

import android.content.Context
import java.util.concurrent.CopyOnWriteArrayList
import restart.ActivityRestarter as RestartPolicy

/**
 * Start-up tasks that need the application context (run at [start], or at once when registered
 * later), and callbacks of the restart policy (run when the app restarts).
 */
object ActivityRestarter {
    private val tasks = CopyOnWriteArrayList<(Context) -> Unit>()

    @Volatile
    private var context: Context? = null

    @JvmStatic
    fun register(task: (Context) -> Unit) {
        context?.let(task) ?: tasks.add(task)
    }

    @JvmStatic
    fun register(callback: () -> Unit) = RestartPolicy.registerActivityCallbackInRestartPolicy(callback)

    @JvmStatic
    fun start(context: Context) {
        this.context = context.applicationContext
        tasks.forEach { it(context.applicationContext) }
        tasks.clear()
    }
}
