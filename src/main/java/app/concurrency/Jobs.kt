package app.concurrency

import android.os.Handler
import android.os.Looper

/**
 * Runs the player's small jobs (registering observers, starting loads) on the main thread, after
 * the work in progress, since LiveData may only be observed and set there.
 */
object Jobs {
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun execute(job: () -> Any?) {
        mainHandler.post { job() }
    }
}
