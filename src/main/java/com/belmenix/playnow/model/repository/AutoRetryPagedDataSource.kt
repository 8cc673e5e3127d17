/*
 * Wraps a PagedDataSource2 and forwards every paging call, property and LiveData straight to the
 * delegate. At construction it also builds an AutoRetryHelper from the same delegate, the back-off
 * bounds and a fallback. Paging state lives only in the delegate.
 */
package com.belmenix.playnow.model.repository

import androidx.lifecycle.LiveData
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.common.data.source.PagedDataSource2
import org.threeten.bp.Duration

class AutoRetryPagedDataSource<T : Any>(
    val delegate: PagedDataSource2<T>,
    initialBackoff: Duration = Duration.ofMinutes(1),
    maxBackoff: Duration = Duration.ofHours(1),
) : PagedDataSource2<T> {
    /**
     * Unlike AutoRetryDataSource, the fallback handed to the helper calls reload rather than
     * refresh.
     */
    private val autoRetryHelper = AutoRetryHelper(
        dataSource = delegate,
        initialBackoff = initialBackoff,
        maxBackoff = maxBackoff,
        fallbackRetry = { delegate.reload() },
    )

    /**
     * There is no backing field here, so the setter writes through to the delegate.
     */
    override var pageSize: Int
        get() = delegate.pageSize
        set(size) {
            delegate.pageSize = size
        }

    override fun reload() {
        delegate.reload()
    }

    override var isFullyLoaded: Boolean
        get() = delegate.isFullyLoaded
        set(fully) {
            delegate.isFullyLoaded = fully
        }

    override fun loadNextPage() {
        delegate.loadNextPage()
    }

    override val isFullyLoadedLive: LiveData<Boolean>
        get() = delegate.isFullyLoadedLive

    override val data: LiveData<out T?>
        get() = delegate.data

    override fun clear() = delegate.clear()

    override fun refresh() {
        delegate.refresh()
    }

    override val error: LiveData<out DataSourceException?>
        get() = delegate.error
}
