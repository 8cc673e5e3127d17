package app.multi

/** A LogSink that drops everything, for the bookmark sources that do not log. */
class NoOpLogSink : LogSink {

    override fun log(message: String) {}

    override fun d(tag: String, message: String, error: Throwable?) {}

    override fun w(tag: String, message: String, error: Throwable?) {}
}
