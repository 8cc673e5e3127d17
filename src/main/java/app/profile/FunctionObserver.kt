/*
 * Wraps a ResultCallback as a LiveData Observer that passes each changed value to it; two adapters
 * are equal when they wrap equal functions.
 */
package app.profile

import androidx.lifecycle.Observer
import app.playnow.results.ResultCallback
import kotlin.jvm.internal.FunctionAdapter

/** Adapts a function to an [Observer]; equality and hash code follow the wrapped function. */
class FunctionObserver(val variant: Int, val function: ResultCallback) : Observer<Any?>, FunctionAdapter {
    constructor(function: ResultCallback) : this(0, function)

    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: Any?) { function.invoke(value) }

    override fun equals(other: Any?): Boolean = when (variant) {
        // getFunctionDelegate returns function, so this branch matches the else branch.
        6 -> {
            other is Observer<*> && other is FunctionAdapter && function == other.functionDelegate
        }
        else -> other is Observer<*> && other is FunctionAdapter && functionDelegate == other.functionDelegate
    }

    /**
     * Hashing the delegate keeps equal adapters' hashes equal.
     */
    override fun hashCode(): Int = functionDelegate.hashCode()
}
