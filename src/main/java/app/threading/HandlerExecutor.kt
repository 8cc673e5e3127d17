package app.threading

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

/**
  * An [Executor] that posts [Runnable]s to the specified [Handler],
  * at the front of its queue when [immediate] is set.
  */
internal class HandlerExecutor(private val handler: Handler, private val immediate: Boolean) : Executor {

    companion object {

        /**
         * Both lazy executors are created on first access, share [mainHandler] and differ only in
         * [immediate].
         */
        val lazyMainExecutor: Lazy<HandlerExecutor> =
            lazy { HandlerExecutor(handler = HandlerExecutor.mainHandler, immediate = false) }

        val lazyImmediateExecutor: Lazy<HandlerExecutor> =
            lazy { HandlerExecutor(handler = HandlerExecutor.mainHandler, immediate = true) }

        /** The main executor (posting at the end of the queue), under its other name. */
        val lazyFirst: Lazy<HandlerExecutor> get() = lazyMainExecutor

        /** The shared executor on the main looper. */
        val byLooper: HandlerExecutor get() = lazyMainExecutor.value

        /**
         * Companion properties initialize in declaration order, so mainLooper must stay above
         * mainHandler, which reads it.
         */
        private val mainLooper: Looper = Looper.getMainLooper()

        val mainHandler: Handler = Handler(HandlerExecutor.mainLooper)

        init {
            // The returned Lazy is not kept.
            lazy { Handler(mainLooper) }
        }
    }

    override fun execute(command: Runnable) {
        if (immediate) {
            // The command runs before messages already queued on the handler.
            handler.postAtFrontOfQueue(command)
        } else {
            handler.post(command)
        }
    }
}
