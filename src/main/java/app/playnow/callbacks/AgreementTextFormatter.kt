package app.playnow.callbacks

/** Small helpers shared by the callbacks: string building, checks and result delivery. */
object AgreementTextFormatter {
    /** The parts' string forms, one after another ("null" for a null part). */
    @JvmStatic
    fun concat(vararg parts: Any?): String = parts.joinToString("")

    /** Throws the failure that a failed Result holds; any other value passes. */
    @JvmStatic
    fun check(value: Any?) {
        if (value is Result<*>) value.getOrThrow()
    }

    /** The listener itself; a null one throws NullPointerException. */
    @JvmStatic
    fun requireListener(listener: Any?): Any = listener ?: throw NullPointerException("listener")

    @JvmStatic
    fun <T> deliver(result: Result<T>, callback: (Result<T>) -> Any?) { callback(result) }

    @JvmStatic
    fun <T> deliverResult(result: Result<T>, callback: (Result<T>) -> Any?) { callback(result) }
}
