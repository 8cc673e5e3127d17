package com.belmenix.common.data.source.util.minrefreshdelay

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.common.data.source.PartitionedDataSource
import com.belmenix.common.lifecycle.LiveDataUtils
import com.belmenix.common.util.concurrent.NamedThreadFactory
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import org.threeten.bp.Duration
import org.threeten.bp.Instant

/**
 * A decorator for [PartitionedDataSource] that introduces a minimum delay between data
 * refresh operations. This helps prevent excessive data fetching operations in short succession.
 *
 * ## Processing
 * The processing of data requests is delayed as follows:
 * 1. Each call to [refresh] is waited on for at least the [minDelay] from the last time the
 * delegate was refreshed. Requests made while a delayed refresh is pending are merged into it.
 * 2. A call to [load] is skipped if the same key was loaded less than [minDelay] ago.
 * 3. If [error] holds a value, requests are not delayed or skipped.
 *
 * Requests that are not delayed run on the calling thread; delayed ones run on the [executor].
 *
 * @param delegate The underlying partitioned data source to which data fetching operations are delegated.
 * @param minDelay The minimum time delay required between successive data refresh operations.
 * @param executor The executor service used to schedule delayed tasks.
 *
 * @see PartitionedDataSource
 */
class MinimumRefreshDelayPartitionedDataSource<T, Q>(
    private val delegate: PartitionedDataSource<T, Q>,
    val minDelay: Duration,
    private val executor: ScheduledExecutorService = defaultExecutor,
) : PartitionedDataSource<T, Q>() {
    companion object {
        const val TAG = "n7.MinRefreshDelayPartitioned"

        private val defaultThreadFactory =
            NamedThreadFactory("MinimumRefreshDelayPartitionedDataSource")

        private val defaultExecutor: ScheduledExecutorService =
            Executors.newSingleThreadScheduledExecutor(defaultThreadFactory)

        private fun <T, Q> runRefresh(source: MinimumRefreshDelayPartitionedDataSource<T, Q>) {
            source.lastRefreshTime = Instant.now()
            source.delegate.refresh()
        }
    }

    override val keys: Collection<Q>
        get() = delegate.keys

    override fun load(key: Q) {
        val now = Instant.now()
        // Keys never loaded default to Instant.MIN, so their first load always runs.
        val lastLoadTime = lastLoadTimes[key] ?: Instant.MIN
        val timePassed = Duration.between(lastLoadTime, now)
        // Unlike refresh, a throttled load is dropped, not scheduled; it only happens if load is
        // called again after minDelay.
        if (error.value != null || timePassed >= minDelay) {
            // Recorded before delegating, so the attempt counts toward the delay even if
            // delegate.load throws.
            lastLoadTimes[key] = now
            delegate.load(key)
        } else {
            LiveDataUtils.mapValues(data) { it }
        }
    }

    override fun refresh() {
        val now = Instant.now()
        val timePassed = Duration.between(lastRefreshTime, now)
        if (error.value != null || timePassed >= minDelay) {
            refreshTask.run()
        } else {
            // Waits only for the remainder: with minDelay 2 s and 500 ms passed, the refresh runs
            // in 1500 ms.
            scheduleRefresh(minDelay.toMillis() - timePassed.toMillis())
            LiveDataUtils.mapValues(data) { it }
        }
    }

    override fun clear() {
        refreshFuture?.cancel(true)
        refreshFuture = null

        // After this the next refresh and every key's next load run immediately.
        lastRefreshTime = Instant.MIN
        lastLoadTimes.clear()

        delegate.clear()
    }

    /**
     * This is the delegate's own LiveData, taken once at construction.
     */
    override val error: LiveData<out DataSourceException?> = delegate.error

    override val data: MediatorLiveData<T> = MediatorLiveData<T>().also { mediator ->
        mediator.addSource(delegate.data) { mediator.setValue(it) }
    }

    /** Schedules the [refreshTask] after the specified delay, unless one is already pending. */
    private fun scheduleRefresh(delayMs: Long) {
        refreshFuture
            ?.takeUnless { it.isDone }
            ?: executor.schedule(refreshTask, delayMs, TimeUnit.MILLISECONDS).apply {
                refreshFuture = this
            }
    }

    private var refreshFuture: Future<*>? = null

    private val refreshTask = Runnable { runRefresh(this) }

    /**
     * ConcurrentHashMap rejects null keys, so load with a null key throws NullPointerException;
     * entries accumulate per distinct key until clear.
     */
    private val lastLoadTimes = ConcurrentHashMap<Q, Instant>()

    /**
     * Volatile because refreshTask writes it on the executor thread.
     */
    @Volatile
    private var lastRefreshTime: Instant = Instant.MIN

    override fun toString(): String =
        "MinimumRefreshDelayDataSource($delegate)"
}
