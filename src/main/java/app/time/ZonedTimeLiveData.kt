/*
 * Publishes the current time in the default zone read at construction, truncated to precision, and
 * repeats once per unit while observed. onActive sets a value at once and schedules ticks on a
 * single-thread executor; onInactive cancels them.
 */
package app.time

import app.threading.NamedThreadFactory
import androidx.lifecycle.LiveData
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.TemporalUnit

class ZonedTimeLiveData(private val precision: TemporalUnit) : LiveData<ZonedDateTime>() {

    private val timeZone: ZoneId = ZoneId.systemDefault()

    private val executor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor(NamedThreadFactory("ZonedTimeLiveData"))

    private var scheduledTask: ScheduledFuture<*>? = null

    override fun onActive() {
        // truncatedTo accepts only units up to a day that divide it evenly, otherwise it throws.
        val now = ZonedDateTime.now(timeZone).truncatedTo(precision)

        setValue(now)

        val oneUnitInMillis = precision.getDuration().toMillis()
        // First tick fires at the start of the next precision unit
        val initialDelay = (now.toInstant().toEpochMilli() + oneUnitInMillis) - System.currentTimeMillis()

        scheduledTask = executor.scheduleAtFixedRate({ postValue(ZonedDateTime.now(timeZone).truncatedTo(precision)) }, initialDelay, oneUnitInMillis, TimeUnit.MILLISECONDS)
    }

    override fun onInactive() {
        scheduledTask?.cancel(true)
        scheduledTask = null
    }

    /** Posts [time] in this instance's zone, cut to [precision], as each tick does. */
    fun update(time: ZonedDateTime) = postValue(time.withZoneSameInstant(timeZone).truncatedTo(precision))
}
