package app.livedata

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import org.threeten.bp.Duration

/**
 * While observed, sets the value that tickAction gives, at once and then every interval; the
 * ticks are timed on the executor and the value is set on the main thread.
 */
open class TimerLiveData<T>(
    val interval: Duration,
    private val executor: ScheduledExecutorService,
    val tickAction: () -> T
) : LiveData<T>() {

    constructor(interval: Duration, tickAction: () -> T) :
        this(interval, defaultExecutor, tickAction)

    private val mainHandler = Handler(Looper.getMainLooper())
    private val tick = Runnable { setValue(tickAction.invoke()) }
    private var future: ScheduledFuture<*>? = null

    public override fun setValue(value: T) {
        super.setValue(value)
    }

    override fun onActive() {
        future?.cancel(false)
        future = executor.scheduleAtFixedRate(
            { mainHandler.post(tick) }, 0L, interval.toMillis(), TimeUnit.MILLISECONDS
        )
    }

    override fun onInactive() {
        future?.cancel(false)
        future = null
        mainHandler.removeCallbacks(tick)
    }

    private companion object {
        /** One scheduler thread shared by every timer made without an executor of its own. */
        val defaultExecutor: ScheduledExecutorService by lazy {
            Executors.newSingleThreadScheduledExecutor()
        }
    }
}

/** A timer LiveData of any value, for the task that runs its tick. */
typealias AnyTimerLiveData = TimerLiveData<Any?>
