/*
 * Runs one small action chosen by kind: nothing, tuning the current thread, clearing an animator
 * field, throwing, or running a pending task.
 */
package app.dispatch4

import animation.AnimationHelper
import renderer.MainHolder

class DelayedRunnable(val kind: Int): Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                // No work for this kind.
            }
            1 -> {
                // NORM_PRIORITY is 5, so this sets 9, one below MAX_PRIORITY.
                Thread.currentThread().setPriority(Thread.NORM_PRIORITY + 4)
                Thread.currentThread().name = "SharedPlayerConfigThread"
            }
            2 -> {
                AnimationHelper.hideAnimator = null
            }
            3 -> {
                AnimationHelper.fadeAnimator = null
            }
            4 -> {
                // The captured callback is null here.
                throw NullPointerException()
            }
            else -> {
                // Reached by every kind above 4 and any negative kind. It runs nothing when no
                // task is pending.
                val task = MainHolder.pendingTask
                if (task != null) {
                    task.run()
                }
            }
        }
    }
}
