package threading

import android.os.Handler
import android.os.Looper

/**
 * Runs UI work on the main thread: [post] always queues it, [runOnMainThread] runs it at once when
 * the caller already is on the main thread.
 */
object ActivityRestarter {

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun post(action: () -> Unit) {
        mainHandler.post(action)
    }

    @JvmStatic
    fun runOnMainThread(action: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action()
        } else {
            mainHandler.post(action)
        }
    }
}
