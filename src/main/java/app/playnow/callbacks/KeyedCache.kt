/*
 * Loads a whole keyed map through an owned ControllerBackedCache, whose call comes from the
 * subclass's getApi, and mirrors it into cacheData, the LiveData readers observe. Adds and
 * removals each go out as their own enqueued call built by the subclass, with callback objects
 * handling the responses. Direct writes through storeData are refused. notifyResult turns a
 * finished response into a Result for a caller's callback.
 */
package app.playnow.callbacks

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import app.common.NetworkCallback
import app.common.mergeExecutor
import app.mappers.ArrayMapper
import app.model.Identifiable
import com.belmenix.common.http.okhttp3.retrofit.RetrofitException
import retrofit2.Call
import retrofit2.Response

abstract class KeyedCache
: LivesObserver {

    // Passing this makes the request cache use kind 0, so its loads call this class's getApi and
    // its clear posts an empty map.
    val requestCache = ControllerBackedCache(this)

    val cacheData: MediatorLiveData<Any?>

    init {
        val mediator = MediatorLiveData<Any?>()
        // Each value from requestCache.data goes through a FunctionObserver wrapping
        // LiveDataSetter kind 0, which writes it into the mediator cast as a map.
        mediator.addSource(requestCache.data, FunctionObserver(3, LiveDataSetter(mediator, 0)))
        cacheData = mediator
    }

    companion object {
        @JvmStatic
        fun notifyResult(
            cache: KeyedCache,
            callback: ((Result<Any?>) -> Unit)?,
            request: Call<*>,
            response: Response<*>,
            t: Any?
        ) {
            callback?.let {
                // When response.isSuccessful is false the result is a RetrofitException carrying the
                // request and response. Otherwise t is the success value. Without a callback
                // nothing is built.
                val result: Result<Any?> = if (!response.isSuccessful) {
                    Result.failure(RetrofitException(request, response))
                } else {
                    Result.success(t)
                }
                dispatchResult(result, it)
            }
        }
    }

    final override fun getLiveData(): LiveData<*> {
        return cacheData
    }

    final override fun storeData(entry: Any?, callback: ((Result<Any?>) -> Unit)?) {
        // The entry is cast to a map first, so a non-null non-map fails with ClassCastException.
        // Otherwise UnsupportedOperationException is always thrown, and the callback is never
        // called.
        entry as Map<*, *>?
        throw(UnsupportedOperationException())
    }

    final override fun clear() {
        // cacheData follows through its mediator source once the posted empty map arrives.
        requestCache.clear()
    }

    override fun getStore(): LiveData<*> {
        return requestCache.store
    }

    final override fun removeEntry(index: Long?, callback: ((Result<Any?>) -> Unit)?) {
        // The lookup runs before the removal call is built, so request and position describe the
        // entry as it was. index must be non-null for createCallById.
        val (request, position) = findEntryWithIndex(index)
        (createCallById(index!!) as Call<Any?>).enqueue(RemoveEntryCallback(this, request, position, callback, index))
    }

    final override fun addRequest(createRequest: Any?, callback: ((Result<Any?>) -> Unit)?) {
        (createCall(createRequest) as Call<Any?>).enqueue(NetworkCallback(this, callback, createRequest, 3))
    }

    override fun refresh() = requestCache.refresh()

    abstract fun createCall(request: Any?): Call<*>

    abstract fun createRequest(index: Any?, extra: Any?): Identifiable

    // Builds the call that loads the whole map, invoked through ControllerBackedCache.createCall
    // kind 0.
    abstract fun getApi(): Call<*>

    // Builds the removal call that removeEntry enqueues.
    abstract fun createCallById(id: Long): Call<*>

    /**
     * Returns the cached entry for [index] with its position among the keys,
     * or (null, -1) when it is not cached.
     */
    fun findEntryWithIndex(index: Any?): Pair<Identifiable?, Int> {
        // Example: keys 5, 9, 12 in iteration order and index 9 give (entry, 1). A missing key, a
        // null value or no map at all gives (null, -1).
        val map = cacheData.value as Map<*, *>?
        val entry = map?.let {
            val call = it[index] as Identifiable?
            if (call != null) {
                call to it.keys.indexOf(index)
            } else {
                null
            }
        } ?: (null to -1)
        // Runs whether or not an entry was found, even when the map is null.
        cacheData.mergeExecutor(ArrayMapper(4, index))
        return entry
    }
}

/** KeyedCache under the one-type-argument form a subclass names it by (the key type). */
@Suppress("UNUSED_TYPEALIAS_PARAMETER")
typealias KeyedCacheOf<K> = KeyedCache
