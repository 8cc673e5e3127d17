package app.restart

import android.os.Handler
import android.os.Looper
import kotlin.math.roundToInt

/** Small shared helpers: rounding, and running work on the main thread. */
object ActivityRestarter {
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /** Rounds half up to the nearest Int (NaN throws). */
    @JvmStatic
    fun roundToInt(value: Float): Int = value.roundToInt()

    /** Runs the task now when on the main thread, otherwise posts it there. */
    @JvmStatic
    fun execute(task: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) task.run() else mainHandler.post(task)
    }

    /** The key under which a keyed source loads the item with this id (the id itself, boxed). */
    @JvmStatic
    fun forId(id: Long): Any = id
}
