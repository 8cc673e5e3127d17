package app.threading

import java.util.concurrent.ThreadFactory

/**
  * A [ThreadFactory] that lets subclasses decorate the threads created by [delegate].
  */
internal abstract class DelegatingThreadFactory(private val delegate: ThreadFactory) : ThreadFactory {

    abstract fun decorate(thread: Thread): Thread

    /**
     * The delegate creates the thread; callers receive whatever decorate returns.
     */
    override fun newThread(runnable: Runnable): Thread = decorate(delegate.newThread(runnable))
}
