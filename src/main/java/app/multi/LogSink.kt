package app.multi

import app.logging.HttpLogger

/** A logger that takes plain lines (as an HttpLogger) and tagged debug and warning lines. */
interface LogSink : HttpLogger {

    fun d(tag: String, message: String, error: Throwable?) = log("$tag: $message" + (error?.let { " ($it)" } ?: ""))

    fun v(tag: String, message: String, error: Throwable?) = d(tag, message, error)

    fun w(tag: String, message: String, error: Throwable?) = log("$tag: $message" + (error?.let { " ($it)" } ?: ""))
}
