package errors

/**
 * Something that shows or routes an error for the screens below it. Screens look for the nearest
 * ancestor that implements it (MainActivity at the top).
 */
interface ErrorHandler {
    fun handleError(error: Throwable?)
}
