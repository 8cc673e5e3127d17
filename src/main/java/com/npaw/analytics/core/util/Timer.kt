package com.npaw.analytics.core.util

import android.os.Handler
import android.os.HandlerThread
import com.npaw.extensions.Log
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Defaults to a 5000 ms interval when only a callback is given.
 */
open class Timer(listener: TimerEventListener? = null, private var intervalMS : Long) {

    constructor(callback: TimerEventListener) : this(callback, 5000L)

    interface TimerEventListener {
        fun onTimerEvent(deltaTime: Long)
    }

    private val callbacks: CopyOnWriteArrayList<TimerEventListener> = CopyOnWriteArrayList()

    /**
     * Each Timer starts its own thread at construction. stop() removes pending ticks and quits the
     * thread; start() starts a new one when needed.
     */
    private var handlerThread = HandlerThread("TimerThread").apply { start() }
    private var handler = Handler(handlerThread.looper)
    private var threadQuit = false

    var isRunning : Boolean = false
        get() = field
        private set

    var chrono: Chrono = Chrono()

    private val tickRunnable = Runnable {
        // Calculate delta time when tick start
        val deltaTime = chrono.deltaTime
        // start chrono when tick is called so we can calculate every tick duration
        var chrono = Chrono()
        chrono.start()
        callbacks.forEach { it.onTimerEvent(deltaTime) }
        // Stop chrono when tick ends
        chrono.stop()
        // Reschedules only while running, so calling stop() from a callback ends the cycle.
        setNextTick()
    }

    init {
        listener?.let { addTimerCallback(listener) }
    }

    private fun setNextTick() {
        if (isRunning) {
            chrono.start()
            handler.postDelayed(tickRunnable, intervalMS)
        }
    }

    fun addTimerCallback(listener: TimerEventListener) {
        callbacks.add(listener)
    }

    fun getPeriodMS() = intervalMS

    fun removeTimerCallback(listener: TimerEventListener) {
        callbacks.remove(listener)
    }

    fun setInterval(intervalMS: Long) {
        this.intervalMS = intervalMS
    }


    open fun start() {
        // Repeated start() calls never post a second tick chain.
        if(!this.isRunning) {
            if (threadQuit) {
                handlerThread = HandlerThread("TimerThread").apply { start() }
                handler = Handler(handlerThread.looper)
                threadQuit = false
            }
            this.isRunning = true
            setNextTick()
            Log.analytics.info("Timer started: every $intervalMS ms")
        }
    }

    open fun stop() {
        if(this.isRunning) {
            this.isRunning = false
            handler.removeCallbacks(tickRunnable)
            handlerThread.quitSafely()
            threadQuit = true
        }
    }
}
