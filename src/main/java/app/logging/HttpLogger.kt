package app.logging

/** Receives the lines that an HTTP logging interceptor writes. */
fun interface HttpLogger {
    fun log(message: String)
}
