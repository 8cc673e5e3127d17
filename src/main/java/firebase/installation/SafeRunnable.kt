package firebase.installation

import android.os.Process

/** Runs [runnable] on a new thread of a thread factory, at background priority. */
class SafeRunnable(private val runnable: Runnable) : Runnable {
    override fun run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
        runnable.run()
    }
}
