package app.core

/** The screens' error reporter (the errors package's interface). */
typealias ErrorReporter = errors.ErrorReporter
