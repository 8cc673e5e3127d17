/*
 * Lets a callback run at most once per minIntervalMillis, as measured by the supplied clock; the
 * last run time is atomic, so concurrent callers share one throttle.
 */
package com.belmenix.common.android.view

import android.os.SystemClock
import java.util.concurrent.atomic.AtomicLong

class CallThrottle(
    @Volatile var minIntervalMillis: Long = 0L,
    private val timeMillisProvider: () -> Long = { SystemClock.elapsedRealtime() }
) {
    private val lastCallTime = AtomicLong()

    /**
     * Executes the given function if interval elapsed since last execution.
     */
    fun tryCall(call: () -> Unit): Boolean {
        while (true) {
            val currentTime = timeMillisProvider()
            val last = lastCallTime.get()
            if (currentTime - last < minIntervalMillis) return false
            else if (lastCallTime.compareAndSet(last, currentTime)) {
                call()
                return true
            }
        }
    }

    fun call(call: () -> Unit) = tryCall(call)
}
