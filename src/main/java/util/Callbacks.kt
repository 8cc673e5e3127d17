package util

/** Hands a renderer's load result to its optional callback. */
object Callbacks {
    @JvmStatic
    fun deliverResult(result: Result<*>, callback: ((Any?) -> Any?)?) {
        callback?.invoke(result)
    }
}
