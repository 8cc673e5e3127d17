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
}
