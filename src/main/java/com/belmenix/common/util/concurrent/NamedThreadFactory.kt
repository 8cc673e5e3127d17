package com.belmenix.common.util.concurrent

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * Names each thread "[name]-N" (N counting from 1) so it can be told apart in traces; threads are
 * daemons, so they never keep the process alive, and run at [priority] when given.
 */
class NamedThreadFactory @JvmOverloads constructor(
    val name: String,
    private val priority: Int? = null,
) : ThreadFactory {
    private val count = AtomicInteger()

    override fun newThread(runnable: Runnable): Thread =
        Thread(runnable, "$name-${count.incrementAndGet()}").apply {
            isDaemon = true
            this@NamedThreadFactory.priority?.let { this.priority = it.coerceIn(Thread.MIN_PRIORITY, Thread.MAX_PRIORITY) }
        }
}
