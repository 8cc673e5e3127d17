package app.errors.throttle

/**
 * Class throttling throwables occurrences.
 * Throttling is about detecting if same error is occurring multiple times within specific time period
 */
abstract class ErrorThrottle {
    /**
     * Window length in milliseconds: one minute after the last occurrence.
     */
    private val timeoutMillis: Int = 60000

    /** Signature -> Throwable count, time of last appearance */
    @JvmField
    internal val entries = HashMap<ThrowableSignature, ErrorEntry>()

    /** Gets count of occurrences within recent time window */
    @Synchronized fun getRecentCount(throwable: Throwable): Int {
        val signature = ThrowableSignature(throwable)
        val entry = entries[signature]
        // The window is inclusive. An entry last seen exactly 60000 ms ago still returns its
        // count. Older entries stay in the map but read as 0.
        return if (entry != null && entry.lastOccurrenceMillis + timeoutMillis >= System.currentTimeMillis()) {
            entry.count
        } else {
            0
        }
    }

    companion object
}
