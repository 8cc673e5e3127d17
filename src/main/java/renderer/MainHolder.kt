package renderer

/** Holds the task that is waiting to run on the main thread, if any. */
class MainHolder {
    companion object {
        @JvmStatic
        @Volatile
        var pendingTask: Runnable? = null
    }
}
