package app.threading

/** Posts tasks to the main thread's queue. */
object MainThread {
    fun post(task: Runnable) = HandlerExecutor.mainHandler.post(task)
}
