package app.errors

/** The throwable and its causes, outermost first (a cause seen before ends the chain). */
fun Throwable.extractTransient(): Sequence<Throwable> {
    val seen = HashSet<Throwable>()
    return generateSequence(this) { it.cause }.takeWhile { seen.add(it) }
}

object ErrorChains {
    @JvmStatic
    fun causalChain(throwable: Throwable): Sequence<Throwable> = throwable.extractTransient()
}
