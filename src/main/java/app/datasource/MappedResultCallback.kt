/*
 * Passes a result through transform before it reaches callback.
 */
package app.datasource

import app.callbacks.deliverResult
import com.belmenix.playnow.player.entity.PlayItem

class MappedResultCallback(
    val callback: (Result<Any?>) -> Unit,
    val transform: (Any?) -> Any?,
    val kind: Int,
) : (Result<Any?>) -> Unit {

    override fun invoke(result: Result<Any?>) {
        when (kind) {
            1 -> {
                // mapCatching turns an exception from transform or a failing PlayItem cast into a
                // failed result. result.map in the other branch lets such an exception escape.
                val mappedResult = result.mapCatching { transform(it as PlayItem) as PlayItem }
                @Suppress("UNCHECKED_CAST")
                deliverResult(mappedResult, callback as (Any?) -> Any?)
            }

            else -> callback(result.map(transform))
        }
    }
}
