/*
 * Adapts a plain function into a LiveData Observer that passes every emitted value to it.
 */
package com.belmenix.playnow.ui.tv.tv

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class ObserverDelegate(
	val type: Int,
	val function: (Any?) -> Any?,
) : Observer<Any?>, FunctionAdapter {
	override fun onChanged(value: Any?) {
		function(value)
	}

	/**
	 * Equality and hash follow only the wrapped function, so type is ignored and two delegates
	 * over one function instance match.
	 */
	override fun equals(other: Any?): Boolean =
		if (other is Observer<*> && other is FunctionAdapter) {
			functionDelegate == other.functionDelegate
		} else {
			false
		}

	override fun hashCode(): Int = functionDelegate.hashCode()

	override fun getFunctionDelegate(): Function<*> = function
}
