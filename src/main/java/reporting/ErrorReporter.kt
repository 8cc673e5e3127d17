package reporting

/** The screens' error reporter under the name the player and details screens import. */
typealias ErrorReporter = errors.ErrorReporter
