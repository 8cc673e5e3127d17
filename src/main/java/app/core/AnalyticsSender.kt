package app.core

object AnalyticsSender {
    /** Keeps the second error with the first, which is the one that goes on. */
    @JvmStatic
    fun reportSuppressed(error: Throwable, suppressed: Throwable) {
        if (error !== suppressed) error.addSuppressed(suppressed)
    }
}
