package com.belmenix.common.lifecycle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.belmenix.common.util.concurrent.NamedThreadFactory
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * Posts values of the source after a delay; a newer source value cancels the pending one.
 *
 * @param executor Single thread ensures order of event dispatching.
 */
class PreemptiveDelayedLiveData<T>(
    source: LiveData<T>,
    internal val delay: Long,
    internal val delayTimeUnit: TimeUnit,
    internal val executor: ScheduledExecutorService = sharedExecutor
) : MediatorLiveData<T>() {

    companion object {
        val defaultThreadFactory =
            NamedThreadFactory("PreemptiveDelayedLiveData")

        private val sharedExecutor: ScheduledExecutorService by lazy {
            Executors.newSingleThreadScheduledExecutor(defaultThreadFactory)
        }
    }

    private var scheduledFuture: ScheduledFuture<*>? = null

    /** The pending dispatch, under the name the delay step reads it. */
    internal var future: ScheduledFuture<*>?
        get() = scheduledFuture
        set(value) { scheduledFuture = value }

    init {
        addSource(source, LiveDataFunctionObserver { onSourceChanged(it) })
    }

    private fun onSourceChanged(value: T?) {
        // A newer value cancels the pending one, so a burst only emits its last value; values 50
        // ms apart with a 200 ms delay emit once.
        scheduledFuture?.cancel(true)
        scheduledFuture = executor.schedule(
            { dispatchValue(value) }, delay, delayTimeUnit
        )
    }

    internal fun dispatchValue(value: T?) {
        // Runs on the executor thread, so postValue is needed.
        postValue(value)
    }

}
