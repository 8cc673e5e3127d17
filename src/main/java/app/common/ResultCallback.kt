package app.common

/**
 * Kind 2: the answer of a bookmark source's call, handed on to [callback] as it came (the body as
 * a success, or the failure). [owner] is the source that made the call.
 */
class ResultCallback(val kind: Int, val owner: Any?, private val callback: (Nothing) -> Any?) : (Result<Any?>) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(result: Result<Any?>) {
        (callback as (Result<Any?>) -> Any?).invoke(result)
    }
}
