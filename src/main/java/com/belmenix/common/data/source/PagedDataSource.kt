package com.belmenix.common.data.source

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * A [DataSource] that loads its data page by page; [refresh] starts again from the first page.
 */
interface PagedDataSource<T> : DataSource<T> {
    var pageSize: Int

    /** Whether a failed page may be requested again. */
    var isRetryable: Boolean
        get() = true
        set(value) {}

    /** True while a page is being loaded. */
    val loadingState: LiveData<Boolean>

    /** True once the last page has been loaded. */
    val isFullyLoaded: Boolean get() = false

    fun loadNextPage()

    /** Loads the first page when nothing is loaded yet, otherwise refreshes what is loaded. */
    fun refreshOrLoad() {
        if (data.value == null) loadNextPage() else refresh()
    }
}

/**
 * A paged [DataSource]; the files call its paging members in two forms, which read through to
 * each other.
 */
interface PagedDataSource2<T> : DataSource<T> {
    var pageSize: Int

    var isFullyLoaded: Boolean
        get() = !hasMore()
        set(value) {}

    val isFullyLoadedLive: LiveData<Boolean> get() = MutableLiveData(isFullyLoaded)

    fun loadNextPage(): Unit = prefetch()

    fun prefetch(): Unit = loadNextPage()

    fun hasMore(): Boolean = !isFullyLoaded

    /** Number of pages loaded so far. */
    fun getPage(): Int = (data.value as? Collection<*>)?.size?.let { size ->
        if (pageSize > 0) (size + pageSize - 1) / pageSize else 0
    } ?: 0

    fun loadPrevious() {}

    fun setAutoLoad(autoLoad: Boolean) {}

    fun getLoadingState(): LiveData<Boolean> = MutableLiveData(false)
}
