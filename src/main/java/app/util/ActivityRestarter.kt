package app.util

import android.os.Handler
import android.os.Looper

/** Small shared helpers: one-item lists, and running work on the main thread. */
object ActivityRestarter {
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun <T> listOf(element: T): List<T> = java.util.Collections.singletonList(element)

    /** Runs the task now when on the main thread, otherwise posts it there. */
    @JvmStatic
    fun execute(task: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) task.run() else mainHandler.post(task)
    }
}
