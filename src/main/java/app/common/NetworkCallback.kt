package app.common

import app.playnow.callbacks.KeyedCache
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Kind 3: the answer to a keyed cache's add call for [request]. A success becomes the cache's new
 * entry (built by the cache from the body and the request, replacing one with the same id); the
 * result goes to [callback].
 */
class NetworkCallback(
    private val cache: KeyedCache,
    private val callback: ((Result<Any?>) -> Unit)?,
    private val request: Any?,
    val kind: Int,
) : Callback<Any?> {

    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        val entry = if (response.isSuccessful) cache.createRequest(response.body(), request) else null
        if (entry != null) {
            cache.cacheData.mergeExecutor { (it as Map<*, *>? ?: emptyMap<Any?, Any?>()) + (entry.id to entry) }
        }
        KeyedCache.notifyResult(cache, callback, call, response, entry)
    }

    override fun onFailure(call: Call<Any?>, t: Throwable) {
        callback?.invoke(Result.failure(t))
    }
}
