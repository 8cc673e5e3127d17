package app.errors.throttle

/** How often one kind of throwable was seen, and when last (System.currentTimeMillis). */
class ErrorEntry(var count: Int, var lastOccurrenceMillis: Long)
