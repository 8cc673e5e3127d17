package com.belmenix.common.util.concurrent

import java.util.concurrent.ThreadFactory

/**
 * A factory that catches exceptions thrown while executing runnable scheduled as asynchronous tasks. A [uncaughtExceptionHandler] is invoked for each such exception
 */
class ExceptionCatchingThreadFactory : ThreadFactoryDecorator {
    private val uncaughtExceptionHandler: Thread.UncaughtExceptionHandler

    constructor(uncaughtExceptionHandler: Thread.UncaughtExceptionHandler) {
        this.uncaughtExceptionHandler = uncaughtExceptionHandler
    }

    constructor(
        uncaughtExceptionHandler: Thread.UncaughtExceptionHandler,
        delegate: ThreadFactory
    ) : super(delegate) {
        this.uncaughtExceptionHandler = uncaughtExceptionHandler
    }

    /**
     * Catching Throwable sends every failure of the wrapped runnable to the handler and lets the
     * thread end normally.
     */
    override fun decorate(thread: Thread): Thread =
        wrapThread(thread) {
            try {
                thread.run()
            } catch (t: Throwable) {
                // The handler gets the running wrapper thread, not the decorated thread passed in.
                uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), t)
            }
        }
}
