@file:JvmName("ResultValues")
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.results

/**
 * For Java callers, which cannot reach kotlin.Result's own members: the value [result] (a boxed
 * Result) holds as stored, that is its success value or its Result.Failure.
 */
fun rawValue(result: Any?): Any? = (result as Result<*>).value

/** The exception of a stored Result value ([rawValue]) that is a failure; null for a success. */
fun exceptionOf(value: Any?): Throwable? = (value as? Result.Failure)?.exception
