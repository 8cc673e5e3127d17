package com.belmenix.common.data.source.util.minrefreshdelay

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.common.data.source.PagedDataSource
import com.belmenix.common.lifecycle.LiveDataUtils
import com.belmenix.common.util.concurrent.NamedThreadFactory
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import org.threeten.bp.Duration
import org.threeten.bp.Instant

/**
 * A decorator for [PagedDataSource] that introduces a minimum delay between data
 * refresh operations. This helps prevent excessive data fetching operations in short succession
 * by enforcing a pause between consecutive calls to data refreshing methods
 * [refreshOrLoad][PagedDataSource.refreshOrLoad] and [refresh][PagedDataSource.refresh].
 *
 * ## Processing
 * The processing of data refresh requests are delayed as follows:
 * 1. Each call to [refreshOrLoad], [refresh] or [loadNextPage] is waited on for at least the [minDelay]
 * from the last time the same method was run on the delegate. Requests made while a delayed one
 * is pending are merged into it.
 * 2. If [error] holds a value, requests are not delayed. Also, the next loadNextPage call will be
 * performed without waiting if 'data' live data changes its value from the last time loadNextPage
 * was run.
 *
 * Requests that are not delayed run on the calling thread; delayed ones run on the [executor].
 *
 * @param delegate The underlying paged data source to which data fetching operations are delegated.
 * @param minDelay The minimum time delay required between successive data refresh operations.
 * @param executor The executor service used to schedule delayed tasks.
 *
 * @see PagedDataSource
 */
class MinimumRefreshDelayPagedDataSource<T>(
    private val delegate: PagedDataSource<T>,
    val minDelay: Duration,
    private val executor: ScheduledExecutorService = defaultExecutor,
) : PagedDataSource<T> {
    companion object {
        const val TAG = "n7.MinRefreshDelayPaged"

        private val defaultThreadFactory = NamedThreadFactory("MinimumRefreshDelayPagedDataSource")

        private val defaultExecutor: ScheduledExecutorService =
            Executors.newSingleThreadScheduledExecutor(defaultThreadFactory)

        /**
         * Records the time and current data value before calling the delegate, so any value the
         * delegate emits afterwards counts as a change and lets the next loadNextPage run at once.
         */
        private fun <T> runLoadNextPage(source: MinimumRefreshDelayPagedDataSource<T>) {
            source.lastLoadNextPageTime = Instant.now()
            source.lastValue = source.data.value
            source.delegate.loadNextPage()
        }

        private fun <T> runRefreshOrLoad(source: MinimumRefreshDelayPagedDataSource<T>) {
            source.lastRefreshOrLoadTime = Instant.now()
            source.delegate.refreshOrLoad()
        }

        private fun <T> runRefresh(source: MinimumRefreshDelayPagedDataSource<T>) {
            source.lastRefreshTime = Instant.now()
            source.delegate.refresh()
        }
    }

    /**
     * pageSize and isRetryable pass straight through; only the three fetch methods are throttled.
     */
    override var pageSize: Int
        get() = delegate.pageSize
        set(value) { delegate.pageSize = value }

    override var isRetryable: Boolean
        get() = delegate.isRetryable
        set(value) { delegate.isRetryable = value }

    override val loadingState: LiveData<Boolean>
        get() = delegate.loadingState

    override val error: LiveData<out DataSourceException?>
        get() = delegate.error

    /**
     * Re-emits every delegate value, so data.value is what the lastValue comparison in
     * loadNextPage sees.
     */
    override val data: MediatorLiveData<T> = MediatorLiveData<T>().also { mediator ->
        mediator.addSource(delegate.data) { mediator.setValue(it) }
    }

    override fun loadNextPage() {
        val now = Instant.now()
        val lastValue = data.value
        // While lastLoadNextPageTime is Instant.MIN the gap is enormous, so the first call after
        // construction or clear always runs immediately.
        val timePassed = Duration.between(lastLoadNextPageTime, now)
        // Uses equals, so a new but equal value does not bypass the delay.
        if (error.value != null || timePassed >= minDelay || lastValue != this.lastValue) {
            loadNextPageTask.run()
        } else {
            // Waits only for the remainder: with minDelay 5 s and 1.2 s passed, the task runs in
            // 3800 ms.
            scheduleLoadNextPage(minDelay.toMillis() - timePassed.toMillis())
            LiveDataUtils.mapValues(data) { it }
        }
    }

    override fun refreshOrLoad() {
        val now = Instant.now()
        val timePassed = Duration.between(lastRefreshOrLoadTime, now)
        if (error.value != null || timePassed >= minDelay) {
            refreshOrLoadTask.run()
        } else {
            scheduleRefreshOrLoad(minDelay.toMillis() - timePassed.toMillis())
            LiveDataUtils.mapValues(data) { it }
        }
    }

    override fun refresh() {
        val now = Instant.now()
        val timePassed = Duration.between(lastRefreshTime, now)
        if (error.value != null || timePassed >= minDelay) {
            refreshTask.run()
        } else {
            scheduleRefresh(minDelay.toMillis() - timePassed.toMillis())
            LiveDataUtils.mapValues(data) { it }
        }
    }

    override fun clear() {
        // cancel(true) may interrupt a delegate call already running on the executor.
        refreshFuture?.cancel(true)
        refreshFuture = null
        refreshOrLoadFuture?.cancel(true)
        refreshOrLoadFuture = null
        loadNextPageFuture?.cancel(true)
        loadNextPageFuture = null

        // Back to Instant.MIN so the next call of each method runs without delay.
        lastRefreshTime = Instant.MIN
        lastRefreshOrLoadTime = Instant.MIN
        lastLoadNextPageTime = Instant.MIN
        lastValue = null

        delegate.clear()
    }

    /**
     * A pending future is kept and the new request dropped, so calls made during the wait merge
     * into one run at the first scheduled time; only a finished future is replaced.
     */
    private fun scheduleLoadNextPage(delayMs: Long) {
        loadNextPageFuture
            ?.takeUnless { it.isDone }
            ?: executor.schedule(loadNextPageTask, delayMs, TimeUnit.MILLISECONDS).apply {
                loadNextPageFuture = this
            }
    }

    private fun scheduleRefreshOrLoad(delayMs: Long) {
        refreshOrLoadFuture
            ?.takeUnless { it.isDone }
            ?: executor.schedule(refreshOrLoadTask, delayMs, TimeUnit.MILLISECONDS).apply {
                refreshOrLoadFuture = this
            }
    }

    private fun scheduleRefresh(delayMs: Long) {
        refreshFuture
            ?.takeUnless { it.isDone }
            ?: executor.schedule(refreshTask, delayMs, TimeUnit.MILLISECONDS).apply {
                refreshFuture = this
            }
    }

    private var refreshOrLoadFuture: Future<*>? = null
    private var refreshFuture: Future<*>? = null
    private var loadNextPageFuture: Future<*>? = null
    /**
     * Volatile because delayed tasks write these fields on the executor thread while callers read
     * them on their own threads.
     */
    @Volatile
    private var lastValue: T? = null

    private val refreshOrLoadTask = Runnable { runRefreshOrLoad(this) }
    private val refreshTask = Runnable { runRefresh(this) }
    private val loadNextPageTask = Runnable { runLoadNextPage(this) }

    @Volatile
    private var lastRefreshOrLoadTime: Instant = Instant.MIN

    @Volatile
    private var lastRefreshTime: Instant = Instant.MIN

    @Volatile
    private var lastLoadNextPageTime: Instant = Instant.MIN

    override fun toString(): String =
        "MinimumRefreshDelayDataSource($delegate)"
}
