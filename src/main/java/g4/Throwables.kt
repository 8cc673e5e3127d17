package g4

/**
 * The throwable itself, then its cause, the cause's cause and so on, outermost first.
 */
fun findCauses(throwable: Throwable): Sequence<Throwable> = generateSequence(throwable) { it.cause }
