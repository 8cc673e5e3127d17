/*
 * Repeats the delegate's refresh at a fixed interval on a scheduled executor, and forwards the
 * delegate's data and errors through mediator LiveData. Without lifecycle awareness the periodic
 * task starts at construction and runs until clear. With it, the data LiveData starts the task
 * when it gains observers and cancels it when it loses them. A manual refresh cancels the pending
 * task, refreshes at once and restarts the schedule, so the next automatic refresh comes a full
 * interval later.
 */
package com.belmenix.common.data.source.util.autorefresh

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.belmenix.common.data.source.DataSource
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.common.util.concurrent.NamedThreadFactory
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import org.threeten.bp.Duration

class AutoRefreshDataSource<T>(
    private val delegate: DataSource<T>,
    val interval: Duration,
    private val lifecycleAware: Boolean,
    private val executor: ScheduledExecutorService = defaultExecutor,
) : DataSource<T> {

    override val data: LiveData<T> = AutoRefreshLiveData().apply {
        addSource(delegate.data) { value = it }
    }
    override val errors: LiveData<DataSourceException?> = MediatorLiveData<DataSourceException?>().apply {
        addSource(delegate.errors) { value = it }
    }

    private var refreshTask: ScheduledFuture<*>? = null

    init {
        if (!lifecycleAware) {
            scheduleRefresh()
        }
    }

    override fun refresh() {
        cancelRefresh()
        delegate.refresh()
        // When lifecycle-aware and unobserved, no task is restarted; onActive schedules one once
        // an observer arrives.
        if (!lifecycleAware || data.hasActiveObservers()) scheduleRefresh()
    }

    private fun scheduleRefresh() {
        // Cancelling first keeps at most one periodic task per instance; cancel(true) may
        // interrupt a refresh already running.
        refreshTask?.cancel(true)
        // Fixed delay counts from the end of one run to the start of the next; with a 30 s
        // interval the first run comes 30 s after scheduling.
        refreshTask = executor.scheduleWithFixedDelay(
            { delegate.refresh() },
            interval.toNanos(),
            interval.toNanos(),
            TimeUnit.NANOSECONDS
        )
    }

    private fun cancelRefresh() {
        refreshTask?.cancel(true)
        refreshTask = null
    }

    override fun clear() {
        cancelRefresh()
        delegate.clear()
    }

    override fun toString() = "AutoRefresh($delegate; interval=$interval)"

    companion object {
        private val threadFactory = NamedThreadFactory("AutoRefreshDataSource")

        /**
         * Shared by every instance built without its own executor, so their periodic refreshes run
         * one at a time on this thread.
         */
        private val defaultExecutor: ScheduledExecutorService =
            Executors.newSingleThreadScheduledExecutor(threadFactory)
    }

    // When lifecycle-aware, the periodic refresh runs only while the data is observed.
    private inner class AutoRefreshLiveData : MediatorLiveData<T>() {

        override fun onActive() {
            super.onActive()
            if (lifecycleAware) scheduleRefresh()
        }

        override fun onInactive() {
            super.onInactive()
            if (lifecycleAware) cancelRefresh()
        }
    }
}
