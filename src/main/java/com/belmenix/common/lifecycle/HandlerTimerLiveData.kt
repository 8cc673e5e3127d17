/*
 * Recomputes a value at a fixed interval while observed, by reposting one Runnable on a Handler.
 * onActive restarts the schedule, onInactive cancels it, and start, stop and updateNow allow
 * manual control.
 */
package com.belmenix.common.lifecycle

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.lifecycle.LiveData
import org.threeten.bp.Duration

/**
 * Provides current value via its [valueProvider] every [interval] duration to the [LiveData] value.
 */
class HandlerTimerLiveData<T>(
    val interval: Duration,
    handler: Handler = Handler(mainLooper),
    private val valueProvider: () -> T
) : LiveData<T>() {

    companion object {
        private val mainLooper = Looper.getMainLooper()
    }

    private val intervalMillis = interval.toMillis()

    /**
     * setValue requires the main thread, so a handler on any other looper delivers through
     * postValue instead.
     */
    private val updateTask: UpdateTask<T> =
        if (handler.looper == mainLooper) UpdateTask(
            handler, intervalMillis, valueProvider, { value = it }
        )
        else UpdateTask(
            handler, intervalMillis, valueProvider, { postValue(it) }
        )

    override fun onActive() {
        // Clearing pending callbacks first keeps two schedules from running side by side.
        updateTask.stop()
        updateTask.start()
    }

    override fun onInactive() {
        updateTask.stop()
    }

    fun updateNow() {
        updateTask.updateNow()
    }

    fun start() {
        updateTask.start()
    }

    fun stop() {
        updateTask.stop()
    }

    private class UpdateTask<T>(
        val handler: Handler,
        val delayMillis: Long,
        val valueProvider: () -> T,
        val updateValue: (T) -> Unit
    ) : Runnable {

        private lateinit var updateTimes: Iterator<Long>

        fun start() {
            // Tick times are absolute uptimes, so a slow run does not push later ticks back:
            // starting at 5000 with a 1000 ms interval posts at 6000, 7000 and so on, after an
            // immediate first run.
            updateTimes = generateSequence(SystemClock.uptimeMillis() + delayMillis) {
                it + delayMillis
            }.iterator()
            run()
        }

        override fun run() {
            updateValue.invoke(valueProvider.invoke())
            handler.postAtTime(this, updateTimes.next())
        }

        fun updateNow() {
            updateValue.invoke(valueProvider.invoke())
        }

        fun stop() = handler.removeCallbacks(this)
    }

}
