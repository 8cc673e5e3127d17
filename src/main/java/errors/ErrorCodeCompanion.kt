package errors

/** The companion of an exception class that names its API error code in a static field. */
class ErrorCodeCompanion
