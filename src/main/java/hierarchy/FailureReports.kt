package hierarchy

import errors.ErrorHandler

/** Hands a finished operation's failure (if any) to the screen's error [handler]. */
fun reportFailure(result: Result<*>, handler: ErrorHandler) {
    result.exceptionOrNull()?.let(handler::handleError)
}
