package app.multi

/** Reports this result's failure (null for a success) to the error reporter. */
fun Result<*>.completeResult(reporter: errors.ErrorReporter) = completeResult(this, reporter)
