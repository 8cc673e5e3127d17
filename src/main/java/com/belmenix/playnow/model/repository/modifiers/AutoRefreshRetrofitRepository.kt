/*
 * Wraps another repository so that it refreshes itself on a fixed delay, and passes add and clear
 * straight to the delegate. If refreshWhileActive is set, RefreshLiveData starts the periodic
 * refresh when data gains an active observer and stops it when data loses its last one. Otherwise
 * the refresh starts at construction, and both mediators are observed forever so they keep
 * receiving the delegate's values. A manual refresh cancels the pending periodic task and restarts
 * the full interval.
 */
package com.belmenix.playnow.model.repository.modifiers

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.common.util.concurrent.Background
import com.belmenix.common.util.concurrent.NamedThreadFactory
import com.belmenix.playnow.model.repository.Repository
import org.threeten.bp.Duration
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class AutoRefreshRetrofitRepository<Item, AddType, AddResponse> (
	private val delegate: Repository<Item, AddType, AddResponse>,
	val interval: Duration,
	private val refreshWhileActive: Boolean,
	private val executor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor(threadFactory),
) : Repository<Item, AddType, AddResponse> {
	
	companion object {
		const val TAG = "n7.AutoRRRepo"
		
		private val threadFactory = NamedThreadFactory("AutoRefreshRetrofitRepository")
	}
	
	/**
	 * When refreshWhileActive is false, the forever observer added in init keeps this active, so
	 * these hooks then do nothing.
	 */
	inner class RefreshLiveData : MediatorLiveData<Item>() {
		override fun onActive() {
			super.onActive()
			if (refreshWhileActive) {
				scheduleRefresh()
			}
		}
		
		override fun onInactive() {
			super.onInactive()
			if (refreshWhileActive) {
				cancelRefresh()
			}
		}
	}
	
	/**
	 * Holds at most one periodic task, and null means nothing is scheduled.
	 */
	private var refreshFuture: ScheduledFuture<*>? = null

	// No-op observers that keep the mediators subscribed to the delegate
	private val dataObserver = Observer<Item> { }
	private val errorObserver = Observer<DataSourceException> { }
	
	/**
	 * Sources are attached during construction, before any observer is added in init.
	 */
	override val data: LiveData<Item> = RefreshLiveData().apply {
		addSource(delegate.data) { value = it }
	}
	override val error: LiveData<DataSourceException> = MediatorLiveData<DataSourceException>().apply {
		addSource(delegate.error) { value = it }
	}

	init {
		// In this mode nothing cancels the schedule except refresh(), which starts it again at
		// once.
		if (!refreshWhileActive) {
			scheduleRefresh()
			data.observeForever(dataObserver)
			error.observeForever(errorObserver)
		}
	}
	
	/**
	 * Cancelling first stops a pending periodic refresh from firing right after this manual one,
	 * and rescheduling, when periodic refresh should be running, restarts the full interval from now.
	 */
	override fun refresh() {
		cancelRefresh()
		delegate.refresh()
		// In active-only mode with no observers, nothing is rescheduled; onActive starts it later.
		if (!refreshWhileActive || data.hasActiveObservers()) {
			scheduleRefresh()
		}
	}
	
	private fun scheduleRefresh() {
		// Passing true interrupts a delegate refresh that is already running on the executor
		// thread.
		refreshFuture?.cancel(true)
		
		// The first run waits one full interval. With a 30-second interval, the first refresh runs
		// at 30 s, then 30 s after each run ends.
		refreshFuture = executor.scheduleWithFixedDelay(
			{ delegate.refresh() },
			interval.toNanos(),
			interval.toNanos(),
			TimeUnit.NANOSECONDS
		)
	}
	
	private fun cancelRefresh() {
		refreshFuture?.cancel(true)
		refreshFuture = null
	}

	override fun add(item: AddType, callback: ((Result<AddResponse?>) -> Unit)?) {
		delegate.add(item, callback)
	}

	override fun clear() {
		delegate.clear()
	}
	
	override fun toString(): String {
		return "AutoRefresh($delegate; interval=$interval)"
	}
}
