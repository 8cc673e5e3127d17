/*
 * Holds the channel screen's state as a chain of MediatorLiveData. The channel id and the day
 * drive schedule loads through EpgDataSource. The loaded schedules (epgByLive) feed the shown
 * day's list and the picked programme. The picked programme, the channel and the subscriber
 * context together feed the button states. Callers pick a channel with selectLive and a day with
 * selectDate, and each of those starts a load; loadData refreshes every source. The derived values
 * only recompute while something observes them, because MediatorLiveData listens to its sources
 * only when it is active.
 */
package com.belmenix.playnow.ui.common.details.channel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import app.datasource.DataSource
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.v2.common.dto.EpgItem
import com.belmenix.playnow.api.v2.common.dto.LiveDigest
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.api.v2.common.dto.RecordItem
import com.belmenix.playnow.api.v2.subscriber.dto.AddReminder
import com.belmenix.playnow.api.v2.subscriber.dto.Reminder
import com.belmenix.playnow.model.repository.EpgDataSource
import com.belmenix.playnow.model.repository.RecordsRepository
import com.belmenix.playnow.model.repository.RemindersRepository
import com.belmenix.playnow.ui.common.LoaderIndicator
import live.LiveId
import org.threeten.bp.Instant
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoUnit

/**
 * State of the channel details screen: the channel, the day whose schedule is shown, the
 * programme picked on it (played or to be played), and what the reminder, record and
 * watch-from-start buttons may do for that programme.
 */
class ChannelViewModel(
    playNowApi: PlayNowApi,
    private val epgDataSource: EpgDataSource,
    private val livesDataSource: DataSource,
    private val remindersRepository: RemindersRepository,
    private val recordsRepository: RecordsRepository,
) : ViewModel() {

    /**
     * availability observes this as a source, so the button states react when the subscriber
     * context changes.
     */
    private val subscriberContext = playNowApi.subscriberContext

    private val selectedLiveId = MutableLiveData<Long>()
    /**
     * It is nullable, but this class never sets it back to null. Setting it starts no load, so the
     * programme is looked up only in schedules already held by epgByLive.
     */
    private val selectedEpgItemId = MutableLiveData<Long?>()

    private val mutableSelectedDate = MutableLiveData<ZonedDateTime>()

    /** The day whose schedule is shown. */
    val selectedDate: LiveData<ZonedDateTime> = mutableSelectedDate

    @Suppress("UNCHECKED_CAST")
    private val epgByLive: LiveData<Map<Long, List<EpgItem>>?> =
        MediatorLiveData<Map<Long, List<EpgItem>>?>().apply {
            // A data value of any other type becomes null through as?, and everything downstream
            // then treats it as no schedule loaded.
            addSource(epgDataSource.data) { value = it as? Map<Long, List<EpgItem>> }
        }

    /** The schedule of the selected channel on the selected day, in start order. */
    val tvSchedule: LiveData<List<EpgItem>> = MediatorLiveData<List<EpgItem>>().apply {
        // When the channel, the day or that channel's schedule is missing, the previous value
        // stays in place, so the list is not cleared between loads.
        val update = {
            val liveId = selectedLiveId.value
            val day = mutableSelectedDate.value
            val items = liveId?.let { epgByLive.value?.get(it) }
            if (items != null && day != null) {
                // truncatedTo works in the day's own zone, so the window runs from that zone's
                // local midnight to the next one.
                val start = day.truncatedTo(ChronoUnit.DAYS)
                val end = start.plusDays(1)
                // This keeps every programme that overlaps the window, not only those that start
                // in it. A programme running 23:30 to 00:30 is listed on both days, because till >
                // start and since < end hold for each of them.
                value = items.filter { it.till > start && it.since < end }.sortedBy { it.since }
            }
        }
        addSource(epgByLive) { update() }
        addSource(selectedLiveId) { update() }
        addSource(mutableSelectedDate) { update() }
    }

    /** True from a load of today's schedule until it arrives. */
    val isScheduleForTodayLoading: LiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        // It starts true and turns false on the first schedule value; nothing in this class sets
        // it back to true.
        value = true
        addSource(tvSchedule) { value = false }
    }

    val loading: LiveData<LoaderIndicator.State> = MediatorLiveData<LoaderIndicator.State>().apply {
        // It is set only when tvSchedule emits, so it has no value until a schedule exists for
        // both the selected channel and the selected day.
        addSource(tvSchedule) { value = if (it.isEmpty()) LoaderIndicator.State.NO_DATA else LoaderIndicator.State.HAS_DATA }
    }

    /** The programme picked on the schedule: the one playing or about to be played. */
    val currentlyWatchedItem: LiveData<EpgItem?> = MediatorLiveData<EpgItem?>().apply {
        // The selected id is searched for among the programmes of every loaded channel, not only
        // the shown day's.
        val update = { value = SelectedEpgItemLookup(epgByLive.value?.values?.flatten(), selectedEpgItemId.value) }
        addSource(epgByLive) { update() }
        addSource(selectedEpgItemId) { update() }
    }

    @Suppress("UNCHECKED_CAST")
    private val live: LiveData<LiveDigest?> = MediatorLiveData<LiveDigest?>().apply {
        // The selected id is passed as a one-element list, or null when no channel is picked. The
        // channels come from livesDataSource's SpecLiveDigest entries, and entries of any other
        // type are dropped.
        val update = {
            value = SelectedLiveLookup(
                selectedLiveId.value?.let { listOf(it) },
                (livesDataSource.data.value as? List<*>)?.filterIsInstance<SpecLiveDigest>()?.map { it.live }
            )
        }
        addSource(livesDataSource.data) { update() }
        addSource(selectedLiveId) { update() }
    }

    val description: LiveData<String?> = MediatorLiveData<String?>().apply {
        addSource(currentlyWatchedItem) { value = it?.description }
    }

    private val mutableDescriptionExpanded = MutableLiveData(false)
    val isDescriptionExpanded: LiveData<Boolean> = mutableDescriptionExpanded

    private val reminder: LiveData<Reminder?> = MediatorLiveData<Reminder?>().apply {
        // This is recomputed when either the picked programme or the reminders change, so a toggle
        // shows up once remindersRepository.data changes.
        val update = { value = CurrentEpgReminderLookup(currentlyWatchedItem.value, remindersRepository.data.value) }
        addSource(currentlyWatchedItem) { update() }
        addSource(remindersRepository.data) { update() }
    }

    private val record: LiveData<RecordItem?> = MediatorLiveData<RecordItem?>().apply {
        val update = { value = CurrentEpgRecordLookup(currentlyWatchedItem.value, recordsRepository.data.value) }
        addSource(currentlyWatchedItem) { update() }
        addSource(recordsRepository.data) { update() }
    }

    /** The picked programme has a reminder set. */
    val remindMeButtonState: LiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        addSource(reminder) { value = CurrentEpgHasReminder(it) }
    }

    /** The picked programme is set up for recording. */
    val isRecording: LiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        addSource(record) { value = CurrentEpgIsSetUpForRecord(it) }
    }

    /**
     * These three must stay below live, currentlyWatchedItem and subscriberContext. availability
     * adds those properties as sources while the properties initialise in declaration order, so
     * placing these earlier would hand it uninitialised (null) sources.
     */
    val reminderEnabled: LiveData<Boolean> = availability { ReminderAvailable(live.value, currentlyWatchedItem.value, subscriberContext.value) }

    val catchUpEnabled: LiveData<Boolean> = availability { RecordAvailable(live.value, currentlyWatchedItem.value, subscriberContext.value) }

    val liveEnabled: LiveData<Boolean> = availability { WatchFromStartAvailable(subscriberContext.value, currentlyWatchedItem.value, live.value) }

    private fun availability(check: () -> Boolean): LiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        // Each source only triggers the check, and the check reads all three current values
        // itself, so the result never depends on which source changed.
        addSource(live) { value = check() }
        addSource(currentlyWatchedItem) { value = check() }
        addSource(subscriberContext) { value = check() }
    }

    /**
     * The stored date keeps its time of day; tvSchedule and loadSchedule both truncate it to the
     * day.
     */
    fun selectDate(date: ZonedDateTime) {
        mutableSelectedDate.value = date
        loadSchedule()
    }

    /**
     * Picking the channel after the day is what starts the first load, because loadSchedule does
     * nothing without a channel.
     */
    fun selectLive(liveId: Long) {
        selectedLiveId.value = liveId
        loadSchedule()
    }

    fun selectEpgItemId(epgItemId: Long) {
        selectedEpgItemId.value = epgItemId
    }

    fun selectEpgItem(epgItem: EpgItem) {
        selectedEpgItemId.value = epgItem.id
    }

    /** Reloads the channels, reminders, records and the shown schedule. */
    fun loadData() {
        livesDataSource.refresh()
        remindersRepository.refresh()
        recordsRepository.refresh()
        loadSchedule()
    }

    fun reload() = loadData()

    fun toggleDescriptionExpanded() {
        mutableDescriptionExpanded.value = ToggleDescriptionExpanded(mutableDescriptionExpanded.value)
    }

    /** Removes the picked programme's reminder, or sets one. */
    fun toggleReminder() {
        val item = currentlyWatchedItem.value ?: return
        val existing = reminder.value
        // Both calls pass a null callback. The button state changes only through the repositories'
        // data, by way of reminder and remindMeButtonState.
        if (existing != null) remindersRepository.remove(existing.id, null)
        else remindersRepository.add(AddReminder(item.id), null)
    }

    /** Cancels the picked programme's recording, or sets one up. */
    fun toggleRecording() {
        val item = currentlyWatchedItem.value ?: return
        val existing = record.value
        if (existing != null) recordsRepository.remove(existing.id, null)
        else recordsRepository.add(item.id, null)
    }

    /**
     * Finds the programme [epgItemId] of channel [liveId] once its schedule is loaded, and hands
     * it (or null when it is not there) to [callback].
     */
    fun resolveEpgItemById(owner: LifecycleOwner, liveId: Long, epgItemId: Long, callback: (Result<EpgItem?>) -> Unit) =
        whenScheduleLoaded(owner, liveId, ResolveEpgItemByIdCallback(callback, liveId, epgItemId))

    /** Like [resolveEpgItemById], for the programme of channel [liveId] on air at [time]. */
    fun resolveEpgItemByTime(owner: LifecycleOwner, liveId: Long, time: Instant, callback: (Result<EpgItem?>) -> Unit) =
        whenScheduleLoaded(owner, liveId, ResolveEpgItemByTimeCallback(callback, liveId, time))

    /**
     * Calls back at most once, and only with success, the first time epgByLive holds an entry for
     * liveId. If the owner is destroyed first, LiveData drops the observer and the callback never
     * runs. A schedule that is already loaded is delivered as soon as the owner is active.
     */
    private fun whenScheduleLoaded(owner: LifecycleOwner, liveId: Long, callback: (Result<Map<Long, List<EpgItem>>?>) -> Unit) {
        val observer = object : Observer<Map<Long, List<EpgItem>>?> {
            override fun onChanged(value: Map<Long, List<EpgItem>>?) {
                // A value without the channel, including null, keeps the observer waiting.
                if (value?.containsKey(liveId) == true) {
                    // The observer is removed before calling back, so a later schedule load cannot
                    // trigger the callback a second time.
                    epgByLive.removeObserver(this)
                    callback(Result.success(value))
                }
            }
        }
        epgByLive.observe(owner, observer)
    }

    private fun loadSchedule() {
        val liveId = selectedLiveId.value ?: return
        // With no day picked, today in the device's zone is loaded. The query spans one whole day
        // from its midnight, which matches tvSchedule's window.
        val day = (mutableSelectedDate.value ?: ZonedDateTime.now()).truncatedTo(ChronoUnit.DAYS)
        epgDataSource.load(
            EpgDataSource.Query(listOf(LiveId(liveId, 0L)), day.toInstant(), day.plusDays(1).toInstant())
        )
    }
}
