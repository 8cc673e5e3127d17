/*
 * Schedules refreshes of a roaming-info source on a ScheduledExecutorService, timed for when the
 * current info reaches EXPIRE_THRESHOLD_SECONDS of age. Observers on info and status are attached
 * on the main thread at construction, depending on the values held then, and they call
 * scheduleRefresh. scheduleRefresh does nothing while disabled or while an earlier refresh is
 * still pending; otherwise it computes a delay of at least FALLBACK_REFRESH_INTERVAL_SECONDS.
 * setAutoRefreshEnabled turns this on, scheduling at once, or off, cancelling the pending future.
 */
package app.datasource2

import android.util.Log
import androidx.lifecycle.Observer
import app.clock.ClockListener
import app.datasource.DataSource
import app.livedata.filter
import app.livedata.toMediator
import com.belmenix.common.util.concurrent.runOnMainThread
import com.belmenix.playnow.api.v2.roaming.dto.RoamingInfo
import org.threeten.bp.Instant
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

internal class RoamingAutoRefresher(
    dataSource: RoamingInfoDataSource,
    private val executorService: ScheduledExecutorService,
    internal val timeSource: ClockListener<Instant, *>?
) {
    /**
     * Held as a plain DataSource; scheduleRefresh casts its data to RoamingInfo, so the data must
     * hold a RoamingInfo or null.
     */
    internal val dataSource: DataSource = dataSource

    /**
     * The pending refresh; while it has not finished, no other refresh is scheduled.
     */
    private var refreshFuture: ScheduledFuture<*>? = null

    /**
     * Starts disabled, so trigger callbacks do nothing until setAutoRefreshEnabled(true).
     */
    private var enabled = false

    companion object {
        internal const val EXPIRE_THRESHOLD_SECONDS = 3600L
        private const val FALLBACK_REFRESH_INTERVAL_SECONDS = 5L

        private const val LOG_TAG = "n7.RoamingAutoRefresh"

        /**
         * Seconds left until the info is EXPIRE_THRESHOLD_SECONDS old, floored at 0. For example,
         * info created 3000 s ago gives 3600 - 3000 = 600. With no timestamp the result is 0,
         * which scheduleRefresh raises to the fallback.
         */
        private fun calculateAutoRefreshDelay(infoCreationTimestamp: Instant?): Long =
            if (infoCreationTimestamp != null) {
                (infoCreationTimestamp.epochSecond + EXPIRE_THRESHOLD_SECONDS - Instant.now().epochSecond)
                    .coerceAtLeast(0L)
            } else {
                0L
            }
    }

    /**
     * Both triggers ignore the changed value and recompute the delay from the current data.
     */
    private val infoTrigger = Observer<Any?> { scheduleRefresh(null) }
    private val statusTrigger = Observer<Any?> { scheduleRefresh(null) }

    private val infoBinding: () -> Unit
    private val statusBinding: () -> Unit

    init {
        val info = toMediator(filter(dataSource.info) { it != null })
        val status = toMediator(dataSource.status)
        // The info trigger is attached only if status has no value at that moment; the status
        // trigger is attached only if info has a value.
        infoBinding = {
            if (status.value == null) {
                info.observeForever(infoTrigger)
            }
        }
        statusBinding = {
            if (info.value != null) {
                status.observeForever(statusTrigger)
            }
        }
        // observeForever must be called on the main thread, so the bindings run there.
        runOnMainThread {
            infoBinding()
            statusBinding()
        }
    }

    private fun scheduleRefresh(delay: Long?) {
        if (enabled.not()) {
            return
        }

        val future = refreshFuture
        // A refresh still waiting to run is kept; a new one is scheduled only after the previous
        // one has run or been cancelled.
        if (future != null && future.isDone.not() && future.isCancelled.not()) {
            return
        }

        // An explicit delay wins, otherwise the info's creation time decides; either way the delay
        // is at least 5 seconds.
        var timeToRefresh = (delay ?: calculateAutoRefreshDelay(
            (dataSource.data.value as RoamingInfo?)?.infoCreationTimestamp
        )).coerceAtLeast(FALLBACK_REFRESH_INTERVAL_SECONDS)

        // At the minimum delay, use the suggested time instead while it is still within the threshold
        if (timeToRefresh == FALLBACK_REFRESH_INTERVAL_SECONDS) {
            // get() must return an Instant or null. For example, a suggested time 3000 s ago gives
            // 3600 - 3000 = 600 s, replacing the 5 s fallback.
            val suggestedRefreshTime = timeSource?.get() as Instant?
            if (suggestedRefreshTime != null && suggestedRefreshTime.plusSeconds(EXPIRE_THRESHOLD_SECONDS) > Instant.now()) {
                timeToRefresh = suggestedRefreshTime.plusSeconds(EXPIRE_THRESHOLD_SECONDS)
                    .minusSeconds(Instant.now().epochSecond)
                    .epochSecond
            }
        }

        Log.d(LOG_TAG, "Schedule mcc mnc update in $timeToRefresh seconds")

        val command = Runnable {
            // The future does not reschedule itself; the next refresh comes from a trigger firing
            // or from enabling again.
            this@RoamingAutoRefresher.dataSource.refresh()
        }

        refreshFuture = executorService.schedule(command, timeToRefresh, TimeUnit.SECONDS)
    }

    fun setAutoRefreshEnabled(enabled: Boolean) {
        // A repeated call with the same value is ignored.
        if (this.enabled == enabled) {
            return
        }
        this.enabled = enabled
        Log.d(LOG_TAG, "Auto refresh enabled: $enabled")
        if (enabled) {
            scheduleRefresh(null)
        } else {
            // cancel(true) may interrupt a refresh that is already running. refreshFuture stays
            // set but counts as done, so the next enable schedules anew.
            refreshFuture?.cancel(true)
        }
    }
}
