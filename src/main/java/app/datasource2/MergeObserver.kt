/*
 * Serves as the observer callback that rebuilds the combined reminder map in the target whenever
 * one source emits, and each instance is bound to one source by its mode. The reminders path also
 * asks the EPG item source to load the items those reminders point to. When those items arrive,
 * they reach the instance bound to the EPG list, which combines again.
 */
package app.datasource2

import androidx.lifecycle.MediatorLiveData
import app.catalog.items.EpgItemReminder
import com.belmenix.playnow.api.v2.common.dto.ComplexEpg
import com.belmenix.playnow.api.v2.subscriber.dto.Reminder
import functions.ResultCallback

/**
 * Recombines reminders with their EPG items when one of the sources changes.
 * [mode] 0 observes the reminders map, any other value observes the EPG item list.
 */
class MergeObserver(
    private val owner: ReminderListRepository,
    private val target: MediatorLiveData<Map<Long, EpgItemReminder?>>,
    private val mode: Int
) : ResultCallback {

    /**
     * Returns Unit in every case. In mode 0 it combines with the EPG items held at that moment and
     * then loads the referenced ids, skipping the load when the map is null or empty.
     */
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(value: Any?): Any? {
        when (mode) {
            0 -> {
                val reminders = value as Map<Long, Reminder>?
                val epgItemsDataSource = owner.epgItemsDataSource
                ReminderListRepository.combine(target, epgItemsDataSource.data.value, reminders)
                reminders?.values
                    ?.map { it.epgItemId }
                    ?.takeIf { it.isNotEmpty() }
                    ?.let { epgItemsDataSource.load(it) }
            }
            else -> ReminderListRepository.combine(
                target,
                value as List<ComplexEpg>?,
                owner.reminderRepository.getReminders().value
            )
        }
        return Unit
    }

}
