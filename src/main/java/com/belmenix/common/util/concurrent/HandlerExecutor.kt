/*
 * Adapts an Android Handler to Executor by posting each command to the handler's queue. The
 * companion holds shared main-looper executors, each built lazily on first request; two of them
 * share one Handler.
 */
package com.belmenix.common.util.concurrent

import android.os.Build
import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

class HandlerExecutor(
    val handler: Handler,
    val prioritizing: Boolean = false
) : Executor {
    override fun execute(command: Runnable) {
        // Front-of-queue posting runs the command ahead of messages already waiting.
        if (prioritizing) {
            handler.postAtFrontOfQueue(command)
        } else {
            handler.post(command)
        }
    }

    /**
     * Handler() binds to the calling thread's Looper, so this constructor needs a thread that has
     * one.
     */
    constructor(prioritizing: Boolean = false): this(Handler(), prioritizing)

    companion object {
        private val mainLooper: Looper = Looper.getMainLooper()
        private val mainHandler: Handler = Handler(mainLooper)

        private val prioritizingMainThreadExecutor: Lazy<HandlerExecutor> = lazy {
            HandlerExecutor(mainHandler, true)
        }

        fun getPrioritizingMainThreadExecutor(): HandlerExecutor = prioritizingMainThreadExecutor.value

        private val mainThreadExecutor: Lazy<HandlerExecutor> = lazy {
            HandlerExecutor(mainHandler, false)
        }

        fun getMainThreadExecutor(): HandlerExecutor = mainThreadExecutor.value

        private val asyncMainThreadExecutor: Lazy<HandlerExecutor> = lazy {
            // Handler.createAsync exists only from API 28, so older devices get the ordinary
            // main-thread executor instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                HandlerExecutor(Handler.createAsync(mainLooper), false)
            } else {
                getMainThreadExecutor()
            }
        }

        fun getAsyncMainThreadExecutor(): HandlerExecutor = asyncMainThreadExecutor.value
    }
}
