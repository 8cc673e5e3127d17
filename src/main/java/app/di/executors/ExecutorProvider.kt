package app.di.executors

import R5.o_2
import j5.d_2
import j5.n_2
import java.util.concurrent.Executor
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.W_2
import qualifiers.BackgroundQualifier
import qualifiers.BlockingQualifier
import qualifiers.LightweightQualifier
import qualifiers.UiThreadQualifier

/**
 * Picks the qualifier by kind: 0 blocking, 1 lightweight, 2 background. Any other value, not only
 * 3, falls back to the UI-thread qualifier.
 */
class ExecutorProvider(private val kind: Int) : d_2<CoroutineDispatcher> {
    override fun j(container: o_2): CoroutineDispatcher = when (kind) {
        // Whatever the container returns for these arguments must be an Executor, or the cast
        // throws ClassCastException.
        0 -> W_2(
            container.b(
                n_2(
                    BlockingQualifier::class.java,
                    Executor::class.java
                )
            ) as Executor
        )
        1 -> W_2(
            container.b(
                n_2(
                    LightweightQualifier::class.java,
                    Executor::class.java
                )
            ) as Executor
        )
        2 -> W_2(
            container.b(
                n_2(
                    BackgroundQualifier::class.java,
                    Executor::class.java
                )
            ) as Executor
        )
        else -> W_2(
            container.b(
                n_2(
                    UiThreadQualifier::class.java,
                    Executor::class.java
                )
            ) as Executor
        )
    }

    /**
     * Shared instances, one per kind, so callers need not construct their own.
     */
    companion object {
        @JvmField
        val BLOCKING: ExecutorProvider = ExecutorProvider(0)

        @JvmField
        val LIGHTWEIGHT: ExecutorProvider = ExecutorProvider(1)

        @JvmField
        val BACKGROUND: ExecutorProvider = ExecutorProvider(2)

        @JvmField
        val UI_THREAD: ExecutorProvider = ExecutorProvider(3)
    }
}
