package app.network

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import retrofit2.Call

/**
 * A [RetrofitDataSource] loaded by queries [Q]. Each query given to [storeEach] is kept in [cache]
 * (under itself), so a refresh asks again for the [buildGroups] of everything stored.
 */
abstract class QueryRetrofitDataSource<Q, T>(kind: Int) : RetrofitDataSource<T>(kind) {
    private val stored = LinkedHashMap<Any?, List<Q>>()
    private val mutableCache = MutableLiveData<Map<Any?, List<Q>>>()

    /** The stored queries. */
    val cache: LiveData<Map<Any?, List<Q>>> get() = mutableCache

    /** The queries a refresh loads: every stored one. */
    open fun buildGroups(): Collection<Q> = synchronized(stored) { stored.values.flatten() }

    override val items: Collection<*> get() = buildGroups()

    /** Keeps [query] for later refreshes and loads it. */
    open fun storeEach(query: Q) {
        synchronized(stored) {
            stored[query] = listOf(query)
            mutableCache.postValue(LinkedHashMap(stored))
        }
        load(query)
    }

    abstract fun createRequest(query: Q): Call<T>

    /** The data once [new] (the answer to [query]) came; the new answer by default. */
    open fun mergeEpgs(old: T?, new: T?, query: Q): T? = new

    @Suppress("UNCHECKED_CAST")
    override fun buildCall(key: Any?): Call<Any?> = createRequest(key as Q) as Call<Any?>

    @Suppress("UNCHECKED_CAST")
    override fun fetchData(data: Any?, response: Any?, key: Any?): Any? = mergeEpgs(data as T?, response as T?, key as Q)
}
