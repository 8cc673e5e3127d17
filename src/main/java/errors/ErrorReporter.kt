package errors

/**
 * Shows an error to the user for the screens below it. Screens look for the nearest ancestor that
 * implements it; the other forms all hand the error to [onError].
 */
interface ErrorReporter {
    fun onError(error: Throwable?)

    fun report(error: Throwable?) = onError(error)

    fun reportError(error: Throwable?) = onError(error)

    fun handleError(error: Throwable?) = onError(error)

    /** The outcome of a purchase that the backend answered: a failure, or its confirmation. */
    fun onPurchaseResult(error: Throwable?) = onError(error)

    fun onDrabeVoDeactivatePacketFailure(error: Throwable?) = onError(error)

    /** A failed kotlin.Result's cause (nothing for a success). */
    fun showError(result: Result<*>) = onError(result.exceptionOrNull())
}
