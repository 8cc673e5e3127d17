package utils

/**
 * Error helpers.
 */
object ViewFinder {

    /** The throwable, its cause, that cause's cause, and so on. */
    @JvmStatic
    fun causeChain(throwable: Throwable): Sequence<Throwable> =
        generateSequence(throwable) { it.cause }
}
