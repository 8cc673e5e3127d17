/*
 * Throttles refresh of a wrapped DataSource so it reaches the delegate at most once per minDelay,
 * unless the delegate's errors hold a value. A too-early call schedules one deferred refresh for
 * when the delay has passed and re-emits the current data. data is a mediator copy of the
 * delegate's data so it can be re-emitted here, whereas errors reads the delegate's LiveData
 * directly. lastRefresh is shared between the caller's thread and the executor thread.
 */
package com.belmenix.common.data.source.util.minrefreshdelay

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.belmenix.common.data.source.DataSource
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.common.lifecycle.update
import com.belmenix.common.util.concurrent.NamedThreadFactory
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import org.threeten.bp.Duration
import org.threeten.bp.Instant

class MinimumRefreshDelayDataSource<T>(
    private val delegate: DataSource<T>,
    val minDelay: Duration,
    private val executor: ScheduledExecutorService = defaultExecutor,
) : DataSource<T> {

    override val data: MediatorLiveData<T> =
        MediatorLiveData<T>().apply { addSource(delegate.data) { value = it } }

    override val errors: LiveData<out DataSourceException?>
        get() = delegate.errors

    @Volatile
    private var lastRefresh = Instant.EPOCH
    private val refreshAction = Runnable {
        lastRefresh = Instant.now()
        delegate.refresh()
    }
    private var refreshTask: Future<*>? = null

    override fun refresh() {
        val now = Instant.now()
        val sinceLastRefresh = Duration.between(lastRefresh, now)
        // A non-null error skips the throttle so a failed load can be retried at once.
        if (errors.value == null && sinceLastRefresh < minDelay) {
            // Too soon since the last refresh: defer it and re-emit the current value.
            val toNextRefresh = minDelay.toMillis() - sinceLastRefresh.toMillis()
            scheduleRefresh(toNextRefresh)
            update(data) { it }
        } else {
            refreshAction.run()
        }
    }

    private fun scheduleRefresh(delay: Long) {
        val task = refreshTask
        // While a deferred refresh is still pending, later early calls change nothing and the
        // first computed delay stands.
        if (task != null && !task.isDone) return
        refreshTask = executor.schedule(refreshAction, delay, TimeUnit.MILLISECONDS)
    }

    override fun clear() {
        refreshTask?.cancel(true)
        refreshTask = null
        // Resetting to EPOCH makes the next refresh run immediately instead of being deferred.
        lastRefresh = Instant.EPOCH
        delegate.clear()
    }

    override fun toString() = "MinimumRefreshDelay($delegate; delay=$minDelay)"

    companion object {
        private val threadFactory = NamedThreadFactory("MinimumRefreshDelayDataSource")

        private val defaultExecutor: ScheduledExecutorService =
            Executors.newSingleThreadScheduledExecutor(threadFactory)
    }
}
