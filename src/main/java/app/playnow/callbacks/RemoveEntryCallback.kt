package app.playnow.callbacks

import app.common.mergeExecutor
import app.model.Identifiable
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The answer to a keyed cache's delete call for [index]. The entry left the cache before the call
 * was sent; when the call fails, [entry] goes back at its old [position]. The result goes to
 * [callback].
 */
class RemoveEntryCallback(
    private val cache: KeyedCache,
    private val entry: Identifiable?,
    private val position: Int,
    private val callback: ((Result<Any?>) -> Unit)?,
    private val index: Long?,
) : Callback<Any?> {

    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        if (!response.isSuccessful) restore()
        KeyedCache.notifyResult(cache, callback, call, response, index)
    }

    override fun onFailure(call: Call<Any?>, t: Throwable) {
        restore()
        callback?.invoke(Result.failure(t))
    }

    private fun restore() {
        val removed = entry ?: return
        cache.cacheData.mergeExecutor { current ->
            val entries = (current as Map<*, *>? ?: emptyMap<Any?, Any?>()).toList().toMutableList()
            entries.add(position.coerceIn(0, entries.size), index to removed)
            entries.toMap()
        }
    }
}
