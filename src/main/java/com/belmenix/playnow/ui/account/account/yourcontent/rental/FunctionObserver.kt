/*
 * Wraps a one-argument function as a LiveData Observer that forwards each change to it. Equality
 * and hash code follow the wrapped function, so two wrappers around the same function count as the
 * same observer.
 */
package com.belmenix.playnow.ui.account.account.yourcontent.rental

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver<T>(private val kind: Int, private val delegate: (T?) -> Unit) :
    Observer<T>,
    FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = delegate

    override fun equals(other: Any?): Boolean {
        // Any other Observer that is also a FunctionAdapter with an equal delegate counts as
        // equal.
        return other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.functionDelegate
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }

    override fun onChanged(value: T) {
        delegate(value)
    }
}

/** The same observer for any value, under the name the agreements screen uses. */
typealias FunctionObserverAdapter = FunctionObserver<Any?>
