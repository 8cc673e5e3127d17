/*
 * Adapts a plain function to a lifecycle Observer, passing each changed value straight to it.
 */
package com.belmenix.playnow.model.cast.player

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver<T>(
    private val function: Function1<T, Unit>
) : Observer<T>, FunctionAdapter {

    override fun onChanged(value: T) {
        function(value)
    }

    // Two observers are equal when they wrap the same function.
    override fun equals(other: Any?): Boolean =
        other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Hashes by the wrapped function, so wrappers that compare equal also share a hash code.
     */
    override fun hashCode(): Int =
        getFunctionDelegate().hashCode()
}
