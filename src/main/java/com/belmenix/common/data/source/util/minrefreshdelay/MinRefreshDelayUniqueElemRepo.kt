/*
 * Throttles refresh of a wrapped repository so the delegate is refreshed at most once per
 * minDelay, while every other member is delegated unchanged. A call that comes too soon schedules
 * one deferred refresh for when the delay runs out and re-emits the current map. An error on the
 * delegate lifts the throttle. clear resets the refresh stamp so the next refresh runs at once.
 */
package com.belmenix.common.data.source.util.minrefreshdelay

import androidx.lifecycle.MediatorLiveData
import com.belmenix.common.data.repository.UniqueElementRepository
import com.belmenix.common.lifecycle.update
import com.belmenix.common.util.concurrent.NamedThreadFactory
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import model.Identifiable
import org.threeten.bp.Duration
import org.threeten.bp.Instant

class MinRefreshDelayUniqueElemRepo<Id, Item, NewRequest : Any>(
    val delegate: UniqueElementRepository<Id, Item, NewRequest>,
    val minDelay: Duration,
    private val executor: ScheduledExecutorService = defaultExecutor,
) : UniqueElementRepository<Id, Item, NewRequest> by delegate
        where Item : Identifiable<Id>, Id : Any {

    // Overridden with its own mediator so this class can re-emit the map without asking the
    // delegate.
    override val data: MediatorLiveData<Map<Id, Item>> = MediatorLiveData<Map<Id, Item>>()
        .apply { addSource(delegate.data) { value = it } }

    // Volatile because refreshAction writes it on the executor thread; starting at EPOCH lets the
    // first refresh through immediately.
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
        if (delegate.errors.value == null && sinceLastRefresh < minDelay) {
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
        // A pending deferred refresh is kept, so repeated early calls collapse into one and never
        // push it later.
        if (task != null && !task.isDone) return
        refreshTask = executor.schedule(refreshAction, delay, TimeUnit.MILLISECONDS)
    }

    override fun clear() {
        refreshTask?.cancel(true)
        refreshTask = null
        lastRefresh = Instant.EPOCH
        delegate.clear()
    }

    override fun toString() = "MinimumRefreshDelayUniqueElementRepository($delegate)"

    companion object {
        private val threadFactory = NamedThreadFactory("MinRefreshDelayUniqueElemRepo")

        private val defaultExecutor: ScheduledExecutorService =
            Executors.newSingleThreadScheduledExecutor(threadFactory)
    }
}
