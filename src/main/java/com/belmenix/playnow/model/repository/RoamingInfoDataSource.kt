/*
 * Builds roaming info by pairing each network correlation with the MCC/MNC message fetched for it,
 * and offers a helper that keeps that info refreshed. When the correlation source emits, the
 * provider supplies a matching MCC/MNC source, which is refreshed and whose messages are paired
 * with the correlation into RoamingInfo. The chosen source is also posted to a LiveData so its
 * errors can be merged with the correlation errors. AutoRefresh watches the info's timestamp and
 * errors and keeps at most one pending refresh on an executor.
 */
package com.belmenix.playnow.model.repository

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.belmenix.playnow.api.v2.roaming.dto.RoamingInfo
import com.belmenix.common.data.source.DataSource
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.common.lifecycle.ConstantLiveData
import com.belmenix.common.lifecycle.distinct
import com.belmenix.common.lifecycle.map
import com.belmenix.common.lifecycle.mapNotNull
import com.belmenix.common.lifecycle.mergeThree
import com.belmenix.common.lifecycle.switchMapFunction
import com.belmenix.common.util.concurrent.Background
import com.belmenix.playnow.api.v2.roaming.dto.MccMncEncodedMessage
import com.belmenix.playnow.play.network.dto.PlayNetworkCorrelation
import kotlinx.serialization.json.Json
import org.threeten.bp.Instant
import java.util.concurrent.Future
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class RoamingInfoDataSource(
    private val json: Json,
    private val correlationDataSource: DataSource<PlayNetworkCorrelation>,
    private val mccMncDataSourceProvider: (PlayNetworkCorrelation) -> DataSource<MccMncEncodedMessage>
) : DataSource<RoamingInfo> {

    companion object {
        const val TAG = "n7.RoamingInfoDS"
    }

    /**
     * Tracks the MCC/MNC source in use so `error` can follow it; postValue delivers the update on
     * the main thread.
     */
    private val mccMncSourceLiveData: MutableLiveData<DataSource<MccMncEncodedMessage>?> = MutableLiveData()

    /**
     * Example: correlation C yields source S, S is refreshed, S emits message M, and the pair (C,
     * M) becomes Result.success(RoamingInfo(C, M)).
     */
    private val result: LiveData<Result<RoamingInfo>?> =
        correlationDataSource.data.switchMapFunction { correlation ->
            val mccMncDataSource = correlation?.let { mccMncDataSourceProvider(it) }
            mccMncSourceLiveData.postValue(mccMncDataSource)

            when {
                // A missing correlation, or no source from the provider, maps to a constant null
                // instead of any message stream.
                correlation == null || mccMncDataSource == null -> ConstantLiveData(null)
                else -> {
                    // The new source is refreshed right away so it fetches data for this
                    // correlation.
                    mccMncDataSource.refresh()
                    mccMncDataSource.data.mapNotNull { it?.let { correlation to it } }
                }
            }
        }.map { it?.let { (correlation, mccMnc) -> Result.success(RoamingInfo(correlation, mccMnc)) } }

    /**
     * Exposes only successful results; null results and failures are dropped here.
     */
    override val data: LiveData<RoamingInfo?> = result.mapNotNull { it?.getOrNull() }

    /**
     * A failed result takes priority, then the correlation error, then the error of the current
     * MCC/MNC source.
     */
    override val error: LiveData<DataSourceException?> = mergeThree(
        correlationDataSource.error,
        mccMncSourceLiveData.switchMapFunction { it?.error },
        result
    ) { error, mccMncError, result ->
        when {
            result?.isFailure ?: false -> DataSourceException(
                this@RoamingInfoDataSource, result?.exceptionOrNull() ?: RuntimeException("Unknown error")
            )
            else -> error ?: mccMncError
        }
    }

    /**
     * Only the correlation source is refreshed; the MCC/MNC source is refreshed in the switch map
     * when a correlation arrives.
     */
    override fun refresh() {
        correlationDataSource.refresh()
    }

    override fun clear() {
    }

    class AutoRefresh(
        private val roamingInfoDataSource: DataSource<RoamingInfo>,
        private val executorService: ScheduledExecutorService
    ) {
        companion object {
            const val TAG = "n7.RoamingAutoRefresh"
            /**
             * In seconds, one hour.
             */
            const val REFRESH_INTERVAL = 3600L
        }

        /**
         * Changing the value schedules a refresh when turned on and cancels the pending one,
         * interrupting it if running, when turned off.
         */
        var enabled: Boolean = false
            set(value) {
                if (field != value) {
                    field = value

                    Log.d(TAG, "Auto refresh enabled: $value")

                    if (value) {
                        scheduleRefresh()
                    } else {
                        refreshFuture?.cancel(true)
                    }
                }
            }

        private var refreshFuture: Future<*>? = null

        /**
         * Each new timestamp schedules the next refresh relative to that update.
         */
        private val timestamp = Observer<Instant?> { scheduleRefresh() }
        /**
         * A non-null error schedules a retry after the full interval.
         */
        private val errorLiveData = Observer<DataSourceException?> { error ->
            error ?: return@Observer
            scheduleRefresh(REFRESH_INTERVAL)
        }

        // Registers and unregisters the observers above
        private var observe: (() -> Unit)? = null
        private var removeObservers: (() -> Unit)? = null

        init {
            // distinct keeps the observers from firing when an unchanged value is re-emitted.
            val timestampLd = roamingInfoDataSource.data.map { it?.timestamp }.distinct()
            val errorLd = roamingInfoDataSource.error.distinct()

            observe = {
                timestampLd.observeForever(timestamp)
                errorLd.observeForever(errorLiveData)
            }
            removeObservers = {
                errorLd.removeObserver(errorLiveData)
                timestampLd.removeObserver(timestamp)
            }

            // observeForever must run on the main thread, so registration is posted to the main
            // looper.
            Handler(Looper.getMainLooper()).post {
                observe?.invoke()
            }
        }

        fun disable() {
            enabled = false
            removeObservers?.invoke()
        }

        fun enable() {
            enabled = true
            observe?.invoke()
        }

        fun start() = enable()

        fun stop() = disable()

        /**
         * Skips if disabled or a refresh is still pending; the delay is never below 5 seconds,
         * e.g. last update 3000 s ago gives 600 s, 4000 s ago gives 0 and thus 5.
         */
        fun scheduleRefresh(delay: Long? = null) {
            if (!enabled) return
            if (refreshFuture?.run { !isDone && !isCancelled } ?: false) return

            val delayInSeconds: Long = (delay ?: secondsUntilRefresh)
                .coerceAtLeast(5)
                .also { seconds -> Log.d(TAG, "Schedule mcc mnc update in $seconds seconds") }

            refreshFuture = executorService.schedule(
                Runnable { roamingInfoDataSource.refresh() },
                delayInSeconds,
                TimeUnit.SECONDS
            )
        }

        /**
         * Seconds left until one interval after the last update, at least 0; 0 when no data exists
         * yet.
         */
        val secondsUntilRefresh: Long
            get() {
                val lastUpdateTime = roamingInfoDataSource.data.value?.timestamp?.epochSecond

                return lastUpdateTime?.let {
                    ((lastUpdateTime + REFRESH_INTERVAL) - Instant.now().epochSecond)
                        .coerceAtLeast(0L)
                } ?: 0L
            }
    }
}
