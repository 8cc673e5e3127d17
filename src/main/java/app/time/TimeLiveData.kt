package app.time

import app.threading.NamedThreadFactory
import androidx.lifecycle.LiveData
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import org.threeten.bp.temporal.ChronoUnit
import org.threeten.bp.temporal.TemporalUnit

class TimeLiveData : LiveData<Instant>() {
    private val precision: TemporalUnit = ChronoUnit.SECONDS

    private val executor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor(NamedThreadFactory("TimeLiveData"))

    internal var offset: Duration = Duration.ZERO

    private var scheduledTask: ScheduledFuture<*>? = null

    override fun onActive() {
        val now = offset.addTo(Instant.now()) as Instant
        val truncatedInstant = now.truncatedTo(precision)

        setValue(truncatedInstant)

        // With SECONDS this is 1000 ms. If the clock reads 12.300 s, it truncates to 12 s and
        // initialDelay is 13000 - 12300 = 700 ms.
        val oneUnitInMillis = precision.getDuration().toMillis()
        // First tick fires at the start of the next precision unit
        val initialDelay = (truncatedInstant.toEpochMilli() + oneUnitInMillis) - now.toEpochMilli()

        // Each tick truncates again, so drift or jitter never shows sub-second parts. postValue is called
        // from the executor's single thread.
        scheduledTask = executor.scheduleAtFixedRate({ postValue((offset.addTo(Instant.now()) as Instant).truncatedTo(precision)) }, initialDelay, oneUnitInMillis, TimeUnit.MILLISECONDS)
    }

    override fun onInactive() {
        // cancel(true) interrupts a tick that is running. Clearing the field lets a later call
        // schedule afresh.
        scheduledTask?.cancel(true)
        scheduledTask = null
    }

    /** Publishes [time] (the device clock moved by [offset]), truncated as the ticks are. */
    fun update(time: Instant) = postValue(time.truncatedTo(precision))

    /** Keeps the clock in step with the server: later ticks read [time]'s clock instead of the device's. */
    fun syncToTime(time: Instant) {
        offset = Duration.between(Instant.now(), time)
    }

}
