package com.belmenix.common.util.concurrent

import android.os.Handler
import android.os.Looper
import android.util.Log
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * Shared threads of the app: a pool for background work, a scheduler for delayed work and the main
 * thread.
 */
object Background {
    private const val TAG = "n7.Background"

    /** Delay of [runWithDelay], in milliseconds. */
    const val DEFAULT_DELAY_MS = 300L

    private val executor: ExecutorService = Executors.newCachedThreadPool(NamedThreadFactory("Background"))

    private val scheduler: ScheduledExecutorService =
        Executors.newSingleThreadScheduledExecutor(NamedThreadFactory("Background.delayed", 1))

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun execute(task: () -> Unit) {
        executor.execute(task)
    }

    /** Like [execute], but an exception of [task] is logged instead of ending its thread. */
    @JvmStatic
    fun safeRunInBackground(task: () -> Unit) {
        executor.execute {
            try {
                task()
            } catch (t: Throwable) {
                Log.e(TAG, "Background task failed", t)
            }
        }
    }

    @JvmStatic
    @JvmOverloads
    fun runWithDelay(delayMs: Long = DEFAULT_DELAY_MS, task: () -> Unit) {
        scheduler.schedule(task, delayMs, TimeUnit.MILLISECONDS)
    }

    /** Runs [task] on the main thread: at once when called there, else posted to it. */
    @JvmStatic
    fun runOnMainThread(task: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) task() else mainHandler.post(task)
    }
}

fun background(task: () -> Unit) = Background.execute(task)

fun runInBackground(task: () -> Unit) = Background.execute(task)

fun runOnMainThread(task: () -> Unit) = Background.runOnMainThread(task)

/** The name of the thread this runs on, for logs. */
fun currentThreadName(): String = Thread.currentThread().name
