package app

import android.content.Context
import com.belmenix.common.util.concurrent.runOnMainThread
import com.belmenix.playnow.api.v2.common.dto.complexIds.RankLiveId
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
    @Synchronized
    fun register(task: (Context) -> Unit) {
        context?.let(task) ?: tasks.add(task)
    }

    @JvmStatic
    fun register(callback: () -> Unit) = RestartPolicy.registerActivityCallbackInRestartPolicy(callback)

    @JvmStatic
    @Synchronized
    fun start(context: Context) {
        this.context = context.applicationContext
        tasks.forEach { it(context.applicationContext) }
        tasks.clear()
    }

    /** The one-channel id list an EPG query takes. */
    @JvmStatic
    fun liveIdsOf(id: RankLiveId): List<RankLiveId> = listOf(id)

    /** Runs [task] on the main thread: at once when called there, else posted to it. */
    @JvmStatic
    fun runOnMain(task: () -> Any?) = runOnMainThread { task() }
}
