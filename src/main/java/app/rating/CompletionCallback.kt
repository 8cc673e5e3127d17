/*
 * Wraps one callback for three listener roles: values go straight to it, and a finished
 * PendingTask becomes a Result<Unit> handed to deliver with the callback.
 */
package app.rating

import app.arch.MappingFunction
import app.callbacks.deliver
import app.tasks.CompletionListener
import app.tasks.PendingTask
import app.tasks.SuccessListener

class CompletionCallback(
    val kind: Int,
    val callback: (Any?) -> Any?,
) : SuccessListener, MappingFunction, CompletionListener {
    override fun apply(p1: Any?): Any? = when (kind) {
        // With kind 2 the callback must return a Boolean, otherwise this cast throws
        // ClassCastException.
        2 -> (callback.invoke(p1) as Boolean)
        else -> callback.invoke(p1)
    }

    override fun onSuccess(p1: Any?) {
        callback.invoke(p1)
    }

    override fun onComplete(task: PendingTask) {
        val result = if (task.isSuccessful) Result.success(Unit) else
            Result.failure<Unit>(task.exception ?: RuntimeException("Unknown error"))
        deliver(result, callback)
    }

}
