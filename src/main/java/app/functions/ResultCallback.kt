package app.functions

/**
 * A callback that receives a finished [Result]; what it returns is ignored by the callers.
 */
interface ResultCallback : (Result<*>) -> Any?

/** Wraps a plain one-argument callback (such as the kind-switched callbacks) as a [ResultCallback]. */
fun ResultCallback(callback: (Any?) -> Any?): ResultCallback = object : ResultCallback {
    override fun invoke(p1: Result<*>): Any? = callback(p1)
}
