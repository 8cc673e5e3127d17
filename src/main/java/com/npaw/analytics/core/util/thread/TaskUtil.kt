/*
 * Runs a Callable on another thread's Handler or Looper and blocks until it returns. runSyncInTask
 * posts the work and waits on a shared monitor. The runSyncIn overloads use it only for a
 * different looper; otherwise, or when the posted call gives null, they call the callable
 * directly.
 */
package com.npaw.analytics.core.util.thread

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicBoolean

object TaskUtil {

    private fun <T> runSyncInTask(handler: Handler, callable: Callable<T>): T? {
        val result = arrayOfNulls<Any>(1)
        val done = AtomicBoolean(false)
        handler.post {
            result[0] = callable.call()
            synchronized(done) {
                done.set(true)
                (done as Object).notify()
            }
        }
        synchronized(done) {
            // The loop covers spurious wakeups and a notify that fires before wait starts.
            while (!done.get()) {
                try {
                    (done as Object).wait()
                } catch (e1: InterruptedException) {
                }
            }
        }
        return result[0] as T?
    }

    fun <T> runSyncIn(handler: Handler?, callable: Callable<T>): T? {
        // Posting to the current looper and then waiting would block forever, since the posted
        // task could only run after this call returns.
        val myLooper = handler!= null && handler.looper == Looper.myLooper()
        if (handler != null && !myLooper) {
            runSyncInTask(
                handler,
                callable
            ).apply { if (this != null) return this }
        }
        // Falls back to a direct call when no other looper is given or the task yielded null
        return callable.call()
    }

    fun <T> runSyncIn(looper: Looper?, callable: Callable<T>): T? {
        var localLooper: Looper? = looper
        if (looper == Looper.myLooper()) localLooper = null
        if (localLooper != null) {
            runSyncInTask(Handler(localLooper), callable).apply { if (this != null) return this }
        }
        return callable.call()
    }
}
