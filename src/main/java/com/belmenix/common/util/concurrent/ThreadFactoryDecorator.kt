package com.belmenix.common.util.concurrent

import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory

/**
 * A [ThreadFactory] that lets [delegate] create each thread and then [decorate]s it, typically by
 * wrapping its work with [wrapThread].
 */
abstract class ThreadFactoryDecorator(
    private val delegate: ThreadFactory = Executors.defaultThreadFactory()
) : ThreadFactory {

    abstract fun decorate(thread: Thread): Thread

    override fun newThread(runnable: Runnable): Thread = decorate(delegate.newThread(runnable))

    /**
     * A thread that runs [body] in place of [thread], keeping its name, priority and daemon state.
     * The body usually calls thread.run() to do the original work.
     */
    protected fun wrapThread(thread: Thread, body: () -> Unit): Thread =
        Thread(body, thread.name).apply {
            isDaemon = thread.isDaemon
            priority = thread.priority
            uncaughtExceptionHandler = thread.uncaughtExceptionHandler
        }
}
