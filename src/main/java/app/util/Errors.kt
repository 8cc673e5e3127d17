package app.util

/** This throwable and its causes, outermost first. */
fun Throwable.errors(): Sequence<Throwable> = generateSequence(this) { it.cause }
