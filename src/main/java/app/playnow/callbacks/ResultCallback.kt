/*
 * Reshapes a store result before passing it on: kind 0 turns a success into the given slug, and
 * other kinds pick the matching category from a list.
 */
package app.playnow.callbacks

import com.belmenix.playnow.api.v2.common.dto.Category

internal class ResultCallback<T>(
    private val callback: ((Result<T>) -> Unit)?,
    private val slug: String?,
    private val kind: Int
) : (Result<Any?>) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(result: Result<Any?>) {
        if (kind == 0) {
            val callback = callback
            // For kind 0 with no callback, the result is dropped.
            if (callback != null) {
                // mapCatching leaves a failure unchanged.
                dispatchResult(result.mapCatching { slug as T }, callback)
            }
        } else {
            // Picks the category whose slug matches
            val mapped = result.mapCatching { categories ->
                (categories as List<Category>?)?.find { it.slug == slug } as T
            }
            // Gives null when the list is null or no slug matches, and needs a non-null callback.
            dispatchResult(mapped, callback!!)
        }
    }
}

/** Hands the result to the callback. */
internal fun <T> dispatchResult(result: Result<T>, callback: (Result<T>) -> Unit) = callback(result)
