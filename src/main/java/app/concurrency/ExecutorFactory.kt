package app.concurrency

import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import com.google.firebase.components.Qualified
import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.Executor

/** Wraps the executor registered under the qualifier selected by [index] in a coroutine dispatcher. */
class ExecutorFactory(val index: Int) : ComponentFactory<Any> {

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
     * through to the UiThread executor.
     */
    override fun create(container: ComponentContainer): Any = when (index) {
        0 -> container.get(Qualified.qualified(com.google.firebase.annotations.concurrent.Blocking::class.java, Executor::class.java)).asCoroutineDispatcher()
        1 -> container.get(Qualified.qualified(com.google.firebase.annotations.concurrent.Lightweight::class.java, Executor::class.java)).asCoroutineDispatcher()
        2 -> container.get(Qualified.qualified(com.google.firebase.annotations.concurrent.Background::class.java, Executor::class.java)).asCoroutineDispatcher()
        else -> container.get(Qualified.qualified(com.google.firebase.annotations.concurrent.UiThread::class.java, Executor::class.java)).asCoroutineDispatcher()
    }
}
