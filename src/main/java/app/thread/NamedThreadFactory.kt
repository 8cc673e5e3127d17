/*
 * Creates named threads, where `mode`, fixed at construction, decides both what `state` holds and
 * how newThread wraps and names each runnable. The first constructor stores an AtomicInteger for
 * mode 1 and the platform default ThreadFactory for any other mode. The second always sets mode 2
 * and keeps the caller's AtomicLong, so any other holder of that counter shares its numbering.
 */
package app.thread

import firebase.installation.SafeRunnable
import threading.PriorityRunnable
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

/**
 * Mode 0 gives every thread of the default factory the same name, mode 1 numbers threads after a dash,
 * mode 2 appends the next value of the given counter.
 */
class NamedThreadFactory : ThreadFactory
{
    val mode: Int
    val state: Any
    val namePrefix: String

    constructor(namePrefix: String, mode: Int)
    {
        this.mode = mode
        when (mode)
        {
            1 ->
            {
                this.namePrefix = namePrefix
                state = AtomicInteger()
            }

            else ->
            {
                state = Executors.defaultThreadFactory()
                this.namePrefix = namePrefix
            }
        }
    }

    constructor(namePrefix: String, counter: AtomicLong)
    {
        mode = 2
        this.namePrefix = namePrefix
        state = counter
    }

    override fun newThread(r: Runnable): Thread
    {
        return when (mode)
        {
            0 ->
            {
                // Wraps the task in PriorityRunnable(r, 1) before the default factory builds the
                // thread, then overwrites the default name.
                val t = (state as ThreadFactory).newThread(
                        PriorityRunnable(
                                r, 1)
                )
                t.name = namePrefix
                t
            }

            // addAndGet(1) runs before naming, so with prefix "io" the first thread is "io-1" and
            // the next "io-2". These threads come from the Thread constructor, so they take daemon
            // status and priority from the creating thread.
            1 -> Thread(r, namePrefix + "-" + (state as AtomicInteger).addAndGet(1))

            else ->
            {
                val t = Executors.defaultThreadFactory().newThread(
                        SafeRunnable(
                                r)
                )
                // getAndIncrement reads first: a counter at 5 names this thread prefix + "5", with
                // no separator, and leaves 6.
                t.name = namePrefix + (state as AtomicLong).getAndIncrement()
                t
            }
        }
    }
}
