/*
 * Exposes reminders joined with their EPG items in a map with the same keys as the reminder map.
 * The map is built in a mediator fed by the reminder repository and the EPG item data source.
 * Adds, removals and refresh go to the reminder repository, and EPG items are loaded as reminders
 * arrive. Loading state is fed from both sources' states, and direct updates are refused.
 */
package app.datasource2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import app.catalog.items.EpgItemReminder
import app.datasource.KeyedDataSource
import app.datasource2.KeyedBookmarkRepository
import app.playnow.callbacks.LiveDataSetter
import app.playnow.callbacks.ObserverAdapter
import app.playnow.callbacks.PlayNowResultCallback
import com.belmenix.playnow.api.v2.common.dto.ComplexEpg
import com.belmenix.playnow.api.v2.subscriber.dto.AddReminder
import com.belmenix.playnow.api.v2.subscriber.dto.Reminder
import functions.ResultCallback

class ReminderListRepository(
    val reminderRepository: KeyedBookmarkRepository<Map<Long, Reminder>, AddReminder>,
    val epgItemsDataSource: ItemsKeyedDataSource<ComplexEpg, Long, Unit>
) : KeyedBookmarkRepository<Map<Long, EpgItemReminder?>, ComplexEpg> {

    companion object {
        /**
         * Keeps the reminder map's keys and builds one EpgItemReminder per reminder. A reminder
         * whose EPG item is not loaded gets a null epgItem. For example, {5 → reminder for EPG 42}
         * with no item 42 loaded gives {5 → (reminder, null)}. A null reminder map sets null in
         * the target. Uses setValue, so it must run on the main thread.
         */
        fun combine(
            target: MediatorLiveData<Map<Long, EpgItemReminder?>>,
            epgItems: List<ComplexEpg>?,
            reminders: Map<Long, Reminder>?
        ) {
            // Indexes the items by id so each reminder lookup is a single map get; when ids
            // repeat, the last item wins.
            val epgItemTable = epgItems?.associateBy { it.id }
            target.setValue(
                reminders?.mapValues { (_, value) ->
                    EpgItemReminder(
                        reminder = value,
                        epgItem = epgItemTable?.get(value.epgItemId)
                    )
                }
            )
        }
    }

    /**
     * Each source gets its own MergeObserver, with mode 0 for reminders and 1 for EPG items.
     * Either source emitting rebuilds the whole map.
     */
    private val reminders =
        MediatorLiveData<Map<Long, EpgItemReminder?>>()
            .also { target ->
                target.addSource(
                    reminderRepository.getReminders(),
                    ObserverAdapter(9, MergeObserver(this, target, 0))
                )
                target.addSource(epgItemsDataSource.data, ObserverAdapter(9, MergeObserver(this, target, 1)))
            }

    override fun getReminders(): LiveData<Map<Long, EpgItemReminder?>> = reminders

    override fun update(newValue: Map<Long, EpgItemReminder?>?, callback: ResultCallback?) {
        throw UnsupportedOperationException()
    }

    override fun clear() {
        // Posts null asynchronously and leaves both sources attached, so the next emission from
        // either one rebuilds the map.
        reminders.postValue(null)
    }

    private val loadingState =
        MediatorLiveData<LoadingState>().apply {
            addSource(reminderRepository.getLoadingState(), ObserverAdapter(9, LiveDataSetter(this, 13)))
            addSource(epgItemsDataSource.status, ObserverAdapter(9, LiveDataSetter(this, 14)))
        }

    override fun getLoadingState(): LiveData<LoadingState> = loadingState

    override fun removeReminder(epgItemId: Long?, callback: ResultCallback?) {
        // Throws NullPointerException when the id is null.
        reminderRepository.removeReminder(epgItemId!!, callback)
    }

    override fun addReminder(createRequest: ComplexEpg, callback: ResultCallback?) {
        // Only the item's entity id is sent. The full item goes to PlayNowResultCallback together
        // with the caller's callback.
        reminderRepository.addReminder(
            AddReminder(createRequest.entityId),
            PlayNowResultCallback(7, callback, createRequest)
        )
    }

    /**
     * Reloads only the reminders; the EPG items then follow through the reminders observer.
     */
    override fun refresh() {
        reminderRepository.refresh()
    }
}
