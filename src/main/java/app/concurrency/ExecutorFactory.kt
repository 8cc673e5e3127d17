package app.concurrency

import R5.o_2
import j5.d_2
import j5.n_2
import kotlinx.coroutines.W_2
import java.util.concurrent.Executor

/** Wraps the executor registered under the qualifier selected by [index] in a coroutine dispatcher. */
class ExecutorFactory(val index: Int) : d_2 {

    companion object {
        @JvmField
        val BLOCKING = ExecutorFactory(0)
        @JvmField
        val LIGHTWEIGHT = ExecutorFactory(1)
        @JvmField
        val BACKGROUND = ExecutorFactory(2)
        @JvmField
        val UI = ExecutorFactory(3)
    }

    /**
     * Index 0, 1 and 2 map to their own qualifiers; any other value, including UI's 3, falls
     * through to the i5.d_2 executor.
     */
    override fun j(container: o_2): Any = when (index) {
        0 -> W_2(container.b(n_2(i5.a_2::class.java, Executor::class.java)))
        1 -> W_2(container.b(n_2(i5.c_2::class.java, Executor::class.java)))
        2 -> W_2(container.b(n_2(i5.b_2::class.java, Executor::class.java)))
        else -> W_2(container.b(n_2(i5.d_2::class.java, Executor::class.java)))
    }
}
