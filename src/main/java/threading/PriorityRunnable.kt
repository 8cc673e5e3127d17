package threading

import android.os.Process

/**
 * Runs the task at the thread priority its kind names.
 * 0: the default priority; 1: background; 2: foreground (as for UI-related work).
 */
class PriorityRunnable(private val task: Runnable, private val kind: Int) : Runnable {
    override fun run() {
        Process.setThreadPriority(
            when (kind) {
                0 -> Process.THREAD_PRIORITY_DEFAULT
                1 -> Process.THREAD_PRIORITY_BACKGROUND
                else -> Process.THREAD_PRIORITY_FOREGROUND
            }
        )
        task.run()
    }
}
