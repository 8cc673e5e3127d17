package hierarchy

import errors.ErrorReporter

/** Hands a finished operation's failure (if any) to [reporter]. */
fun Result<*>.onProgressComplete(reporter: ErrorReporter) {
    exceptionOrNull()?.let { reporter.report(it) }
}
