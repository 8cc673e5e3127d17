/*
 * Base for Retrofit sources that load data in pages of 10. release() asks for the next page
 * starting at loadedCount, and requestPage refuses a start that would leave a gap. buildCall finds
 * the page call through a chain of overridable names, and fetchData merges each response into the
 * current value through a second chain. Once fullyLoaded is set, no more pages are requested;
 * every change to it is posted to a LiveData, and clear resets it. loadedCount comes from countOf,
 * which returns 0 unless a subclass overrides it, so without an override every request starts at
 * index 0.
 */
package app.datasource2

import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.datasource.ClearableDataSource
import app.network.RetrofitDataSource
import com.belmenix.playnow.api.v2.misc.request.PageParams
import retrofit2.Call

abstract class PagedRetrofitDataSource<T, D> : RetrofitDataSource<D>(0), ClearableDataSource {

    protected val pageSize = 10
    @JvmField protected var fullyLoaded = false
    private val fullyLoadedLiveData = MutableLiveData<Boolean?>().apply {
        postValue(fullyLoaded)
    }

    override fun clear() {
        super.clear()
        Log.d(TAG, "Clear")
        fullyLoaded = false
        fullyLoadedLiveData.postValue(fullyLoaded)
    }

    override fun release() {
        // The next page starts right after the loaded elements: with 20 loaded this requests
        // PageParams(20, 10).
        if (!fullyLoaded) {
            requestPage(PageParams(loadedCount, pageSize))
        }
        else {
            Log.v(TAG, "Fully loaded: $this")
        }
    }

    override fun refresh() {
        Log.d(TAG, "Refresh")
        // With nothing loaded there is nothing to reload, so the first page is requested instead
        // of running the base refresh.
        if (loadedCount == 0) {
            release()
        }
        else {
            super.refresh()
        }
    }

    /**
     * Makes the same choice as refresh(): an empty source fetches its first page, and a non-empty
     * one is refreshed.
     */
    final override fun trimMemory() {
        if (loadedCount == 0) {
            release()
        }
        else {
            refresh()
        }
    }

    final override val isActive: Boolean get() = fullyLoaded

    /**
     * A single request from index 0 covering everything loaded so far, e.g. PageParams(0, 30,
     * true) after 30 elements.
     */
    fun initialRequests(): Collection<Any?> = java.util.Collections.singleton(PageParams(0, loadedCount, true))

    override val items: Collection<*> get() = initialRequests()

    fun request(request: Any?) {
        requestPage(request as PageParams)
    }

    /** The call of one page; subclasses give it under one of these names. */
    open fun call(key: PageParams): Call<*> = fetchPage(key)

    open fun fetchPage(params: PageParams): Call<*> = createRequest(params)

    open fun createRequest(query: PageParams): Call<*> = loadPage(query)

    open fun loadPage(query: PageParams): Call<*> = loadPage(query as Any)

    open fun loadPage(query: Any): Call<*> = createRequest(query as Any?)

    /**
     * The default chain runs call, fetchPage, createRequest(PageParams), loadPage(PageParams),
     * loadPage(Any), then this overload. It throws unless a subclass overrides one link to supply
     * the real call.
     */
    open fun createRequest(p: Any?): Call<*> = throw UnsupportedOperationException("no page call")

    @Suppress("UNCHECKED_CAST")
    override fun buildCall(key: Any?): Call<Any?> = call(key as PageParams) as Call<Any?>

    /** [page] (the body for [key]) merged into [old]; subclasses give it under one of these names. */
    open fun mergeSectionPage(old: D?, page: D?, key: PageParams): D? = mergePages(old, page, key)

    @Suppress("UNCHECKED_CAST")
    open fun mergePages(oldValue: D?, newValue: D?, query: PageParams): D? = combineSections(oldValue, newValue, query) as D?

    open fun combineSections(s: Any?, c: Any?, p: Any?): Any? = c

    @Suppress("UNCHECKED_CAST")
    override fun fetchData(data: Any?, response: Any?, key: Any?): Any? = mergeSectionPage(data as D?, response as D?, key as PageParams)

    fun requestPage(query: PageParams) {
        val expectedFirst = loadedCount
        // Starting at or before the loaded end is allowed, but skipping ahead is not: with 10
        // loaded, firstElement 0 or 10 passes and 20 throws.
        if (query.firstElement > expectedFirst) {
            throw IllegalArgumentException("Cannot load paged data with gaps. Currently loaded: $expectedFirst First index requested: ${query.firstElement}")
        }

        load(query)
    }

    var isFullyLoaded: Boolean
        get() = fullyLoaded
        set(isFullyLoaded) {
        // postValue can be called from any thread, and observers see the change asynchronously.
        fullyLoaded = isFullyLoaded
        fullyLoadedLiveData.postValue(fullyLoaded)
    }

    val loadedCount: Int
        /**
         * Recounted from the current LiveData value on every read, so it follows whatever
         * fetchData last stored.
         */
        @Suppress("UNCHECKED_CAST")
        get() = loadedCountOf(_data.value as D?)

    /**
     * Number of elements loaded in [dataState].
     */
    protected open fun loadedCountOf(dataState: D?): Int = countOf(dataState)

    open fun countOf(data: D?): Int = 0

    companion object {
        private const val TAG = "n7.PagedRetrofitDS"

        /**
         * Keeps old[0, first) and appends new. For example, old of 15, first 10 and new of 10
         * gives 20 elements, with old 10..14 replaced. An empty or null new page returns old. An
         * empty old list accepts new only when first is 0. An old list shorter than first would
         * leave a gap, so it is kept and a warning is logged.
         */
        fun <E> mergePages(first: Int, old: List<E>?, new: List<E>?): List<E>? {
            if (new.isNullOrEmpty()) {
                return old
            }
            return if (old.isNullOrEmpty()) {
                if (first == 0) {
                    new
                }
                else {
                    Log.w(TAG, "Inconsistency: no elements loaded before ($old), but first loaded index = $first")
                    old
                }
            }
            else if (old.size < first) {
                Log.w(TAG, "Inconsistency: ${old.size} elements loaded before, but first loaded index = $first")
                old
            }
            else {
                old.take(first) + new
            }
        }
    }
}
