/*
 * Creates threads in one of two ways fixed at construction. The String constructor puts every
 * thread in a ThreadGroup of that name. The no-argument constructor names each thread from a
 * shared counter.
 */
package app.threading

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
  * Creates threads either in a named [ThreadGroup] or named `arch_disk_io_<n>`.
  */
internal class NamedThreadFactory private constructor(private val type: Int, private val state: Any) : ThreadFactory {

    constructor(name: String) : this(0, ThreadGroup(name))

    constructor() : this(1, AtomicInteger(0))

    override fun newThread(runnable: Runnable): Thread =
        when (type) {
            0 -> Thread(state as ThreadGroup, runnable)
            else -> Thread(runnable).apply {
                // getAndIncrement gives concurrent calls distinct numbers, starting at
                // arch_disk_io_0.
                val id = (state as AtomicInteger).getAndIncrement()
                name = "arch_disk_io_$id"
            }
        }
}
