package errors

/**
 * An error reporter whose error view offers a retry; [onRetry] is called with the retried
 * source when the user asks for it.
 */
interface RetryAwareErrorReporter : ErrorReporter {
    var onRetry: ((Any?) -> Unit)?
}
