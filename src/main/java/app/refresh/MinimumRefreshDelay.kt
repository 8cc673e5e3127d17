/*
 * Wraps a DataSource so that a refresh coming within minDelay of the last one runs later on a
 * single scheduled thread, with at most one refresh pending. data mirrors the delegate through a
 * mediator, and status is the delegate's own.
 */
package app.refresh

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import app.datasource.DataSource
import app.multi.executeAsync
import app.threading.CountingThreadFactory
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import org.threeten.bp.Duration
import org.threeten.bp.Instant

/**
 * Delays next (and subsequent) refresh calls if they are too close to one another.
 * At least [minDelay] between fast consecutive refresh calls.
 */
class MinimumRefreshDelay(
	internal val delegate: DataSource,
	private val minDelay: Duration,
) : DataSource {

	private val executor = Executors.newSingleThreadScheduledExecutor(TAG)
	private val result = MediatorLiveData<Any?>().apply { addSource(delegate.data) { value = it } }
	private val refreshTask = Runnable {
		lastRefresh = Instant.now()
		delegate.refresh()
	}

	@Transient
	internal var lastRefresh = Instant.EPOCH
	private var refreshFuture: ScheduledFuture<*>? = null

	override val data: LiveData<Any?>
		get() = result

	override fun clear() {
		refreshFuture?.cancel(true)
		refreshFuture = null
		// With EPOCH, the time since the last refresh is huge, so the next refresh runs at once.
		lastRefresh = Instant.EPOCH
		delegate.clear()
	}

	override val status: LiveData<*>
		get() = delegate.status

	override fun refresh() {
		val now = Instant.now()
		val timeSinceLastRefresh = Duration.between(lastRefresh, now)

		if (timeSinceLastRefresh < minDelay) {
			// With minDelay 2 s and the last refresh 500 ms ago, the refresh is scheduled 1500 ms
			// later.
			val msToDelay = minDelay.toMillis() - timeSinceLastRefresh.toMillis()

			// While a refresh is pending, further calls are absorbed, so a burst yields one
			// delayed refresh.
			if (refreshFuture == null || refreshFuture!!.isDone)
				// Once delayed, refreshTask runs on the executor thread, so delegate.refresh is
				// then called off the caller's thread.
				refreshFuture = executor.schedule(refreshTask, msToDelay, TimeUnit.MILLISECONDS)
			result.executeAsync { d -> d.value = false }
		} else
			refreshTask.run()
	}

	override fun toString(): String = "MinimumRefreshDelay($delegate; delay=$minDelay)"

	companion object {
		private val TAG = CountingThreadFactory("MinimumRefreshDelayDataSource")
	}
}
