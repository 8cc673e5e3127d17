package com.npaw.analytics.core.util

import android.os.SystemClock

/**
 * Chrono utility class - a simple utility class that can measure times w/ pause/resume functionalities
 */
open class Chrono {

    var startTime: Long? = null
    var stopTime: Long? = null
    var pauseTime: Long? = null
    /**
     * Holds minus the total of completed pauses. A 2000 ms pause leaves offset at -2000.
     */
    var offset = 0L

    companion object {

        val now: Long
            @JvmStatic
            get() = SystemClock.elapsedRealtime()
    }

    /**
     * Creates a new chrono with the same timings as this one
     */
    fun copy(): Chrono {
        val chrono = Chrono()
        chrono.startTime = startTime
        chrono.stopTime = stopTime
        chrono.pauseTime = pauseTime
        chrono.offset = offset
        return chrono
    }

    /**
     * Starts the chrono
     */
    open fun start() {
        startTime = now
        stopTime = null
        offset = 0
    }

    /**
     * @return The time difference in milliseconds from the start & stop times, past all pauses.
     *
     *
     * NOTE: you can get the difference of a running chrono.
     */
    open val deltaTime: Long
        get() = getDeltaTime(true)

    /**
     * @param checkTime Whether the stopTime should be set to the current time.
     * @return The time difference in milliseconds from the start & stop times, past all pauses.
     *
     *
     * NOTE: you can get the difference of a running chrono.
     */
    open fun getDeltaTime(checkTime: Boolean): Long {
        // Sampled once, so the pause and stop terms use the same instant.
        val currentTime = now
        startTime?.let {
            var start = 0L
            var stop: Long
            start = it
            // With checkTime, reading a running chrono stops it as a side effect.
            if (checkTime && stopTime == null) {
                stop()
            }
            val pause = pauseTime
            var pauseTime = 0L
            if (pause != null) {
                // A pause still in progress is excluded up to now. For example: start 1000, paused
                // at 4000, read at 6000 without stop, gives 6000-1000-2000=3000.
                pauseTime = currentTime - pause
            }
            stop = stopTime ?: currentTime
            val delta = stop - start + offset - pauseTime
            // A missing start or a negative result yields -1.
            if(delta >= 0L) return delta
        }
        return -1L
    }

    /**
     * Pauses the running chrono if any
     */
    fun pause() {
        pauseTime = now
    }

    /**
     * Resumes the running chrono if any
     */
    fun resume() {
        pauseTime?.let { offset -= now - it }
        pauseTime = null
    }

    /**
     * Stops the chrono
     *
     * @return The time difference in milliseconds from the start & stop times, past all pauses.
     */
    open fun stop(): Long {
        // An open pause is folded into offset before stopTime is fixed. Otherwise the paused span
        // would count as running time.
        pauseTime?.let {
            resume()
        }
        stopTime = now

        return deltaTime
    }

    /**
     * Resets the whole chrono state meaning cleaning timings for a forced start.
     */
    open fun reset() {
        startTime = null
        stopTime = null
        pauseTime = null
        offset = 0L
    }
}
