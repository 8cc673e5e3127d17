/*
 * Turns an Executor registered in a Firebase component container under one of four qualifiers into
 * a coroutine dispatcher. kind picks the qualifier: 0 is blocking, 1 is lightweight, 2 is
 * background, and 3 or any other value is the UI-thread executor. The companion holds one shared
 * instance per kind.
 */
package app.di.executors

import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import com.google.firebase.components.Qualified
import java.util.concurrent.Executor
import kotlinx.coroutines.CoroutineDispatcher
import qualifiers.BackgroundQualifier
import qualifiers.BlockingQualifier
import qualifiers.LightweightQualifier
import qualifiers.UiThreadQualifier
import kotlinx.coroutines.asCoroutineDispatcher

class ExecutorProvider(private val kind: Int) : ComponentFactory<CoroutineDispatcher> {
    /**
     * Each create call fetches the qualified executor from the container and wraps it with
     * asCoroutineDispatcher, so dispatched work runs on that executor.
     */
    override fun create(container: ComponentContainer): CoroutineDispatcher = when (kind) {
        0 -> (container.get(
                Qualified.qualified(BlockingQualifier::class.java, Executor::class.java)
            ) as Executor).asCoroutineDispatcher()
        1 -> (container.get(
                Qualified.qualified(LightweightQualifier::class.java, Executor::class.java)
            ) as Executor).asCoroutineDispatcher()
        2 -> (container.get(
                Qualified.qualified(BackgroundQualifier::class.java, Executor::class.java)
            ) as Executor).asCoroutineDispatcher()
        else -> (container.get(
                Qualified.qualified(UiThreadQualifier::class.java, Executor::class.java)
            ) as Executor).asCoroutineDispatcher()
    }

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
