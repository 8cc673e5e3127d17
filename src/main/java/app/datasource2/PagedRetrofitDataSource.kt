package app.datasource2

import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.datasource.ClearableDataSource
import app.network.RetrofitDataSource
import com.belmenix.playnow.api.v2.misc.request.PageParams
import app.multi.MiscUtils

abstract class PagedRetrofitDataSource<T> : RetrofitDataSource<List<T>>(0), ClearableDataSource {

    protected val pageSize = 10
    /**
     * Once true, release() stops requesting further pages until clear() or setFullyLoaded(false).
     */
    private var fullyLoaded = false
    private val fullyLoadedLiveData = MutableLiveData<Boolean?>().apply {
        postValue(fullyLoaded)
    }

    override fun clear() {
        super.clear()
        Log.d(TAG, "Clear")
        fullyLoaded = false
        fullyLoadedLiveData.postValue(fullyLoaded)
    }

    /**
     * Requests the next page right after what is loaded. With 20 items loaded this asks for
     * PageParams(20, 10).
     */
    override fun release() {
        if (!fullyLoaded) {
            loadPage(PageParams(loadedCount, pageSize))
        }
        else {
            Log.v(TAG, "Fully loaded: $this")
        }
    }

    override fun refresh() {
        Log.d(TAG, "Refresh")
        // With nothing loaded, a refresh fetches the first page instead of re-running the base
        // refresh.
        if (loadedCount == 0) {
            release()
        }
        else {
            super.refresh()
        }
    }

    final override fun trimMemory() {
        if (loadedCount == 0) {
            release()
        }
        else {
            refresh()
        }
    }

    final override fun isActive(): Boolean = fullyLoaded

    /**
     * On restart, everything loaded so far is re-requested in one request: 30 loaded items give
     * PageParams(0, 30, true).
     */
    final override fun initialRequests(): MutableCollection<Any> = MiscUtils.singletonSet(PageParams(0, loadedCount, true))

    final override fun request(request: Any?) {
        loadPage(request as PageParams)
    }

    fun loadPage(query: PageParams) {
        val expectedFirst = loadedCount
        // A start past loadedCount would leave a gap. A start at or before it is allowed and
        // overwrites from that index.
        if (query.firstElement > expectedFirst) {
            throw IllegalArgumentException("Cannot load paged data with gaps. Currently loaded: $expectedFirst First index requested: ${query.firstElement}")
        }

        super.request(query)
    }

    fun setFullyLoaded(isFullyLoaded: Boolean) {
        fullyLoaded = isFullyLoaded
        fullyLoadedLiveData.postValue(fullyLoaded)
    }

    val loadedCount: Int
        get() = loadedCountOf(dataState.value)

    /**
     * Number of elements loaded in [dataState].
     */
    protected abstract fun loadedCountOf(dataState: Any?): Int

    companion object {
        private const val TAG = "n7.PagedRetrofitDS"

        /**
         * Keeps old whenever new is empty or cannot be placed. Otherwise old is cut at first and
         * new is appended: old 25, first 20, new 10 gives 30 items, and old items 20 to 24 are
         * replaced.
         */
        protected fun mergePages(first: Int, old: List<Any?>?, new: List<Any?>?): List<Any?>? {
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
