/*
 * Builds the data behind the programme guide screen. A selected time gives a one-day date range,
 * and together with the resolved channel context it gives an EpgQuery. EPG data from the data
 * source is trimmed to that query, joined with the channel list into LiveWithEpg items, and
 * published again when reminders, records or subscriber context change. Several chains get empty
 * observeForever observers, which keeps them active and their values current even while no screen
 * observes them. The loading flag is set to false from inside the filter over the joined list.
 */
package com.belmenix.playnow.ui.epg

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.datasource.DataSource
import app.datasource.EpgDataSource
import app.datasource2.CommonLivesDataSource
import app.datasource2.EpgQuery
import app.live.CategoryLiveResolver
import app.livedata.TimerLiveData
import app.livedata.filter
import app.livedata.map
import app.livedata.mapNotNull
import app.livedata.toMediator
import app.dallavan.LiveWithEpg
import app.time.startOfDay
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.v2.common.dto.ComplexEpg
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.ui.main.main.MainScreenIds
import com.belmenix.playnow.ui.player.PlayerViewModel
import org.threeten.bp.Duration
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoUnit

class EpgViewModel(
    private val api: PlayNowApi,
    allLivesDataSource: CommonLivesDataSource,
    liveCategoriesDataSource: DataSource,
    subscriberContextDataSource: DataSource,
    val epgDataSource: EpgDataSource,
    val playerViewModel: PlayerViewModel,
    val exUpcContextualInfo: DataSource,
) : ViewModel() {

    val liveDataSource = CategoryLiveResolver(
        allLives = allLivesDataSource,
        liveCategories = liveCategoriesDataSource,
        subscriberContext = subscriberContextDataSource,
    )

    init {
        // The empty observer keeps this source active from construction, so its digests are
        // loading before any screen observes them.
        epgDataSource.liveDigests.observeForever { }
    }

    val loadingMutable = MutableLiveData<Boolean>().apply { value = true }
    val loading: LiveData<Boolean> = loadingMutable
    private val timeMutable = MutableLiveData<ZonedDateTime>().apply { value = ZonedDateTime.now() }
    val selectedTime = timeMutable.toMediator().also { it.observeForever { } }
    val offsetMutable = MutableLiveData<Duration>().apply { value = Duration.ZERO }
    val offset = offsetMutable.toMediator()
    val refreshTimer = TimerLiveData(Duration.ofMinutes(1)) { LocalDateTime.now() }
    val refreshMutable = MutableLiveData<Float>().also { it.observeForever { } }
    val refresh: LiveData<Float> = refreshMutable
    /**
     * Truncating to days makes any time of the same day map to one range, e.g. 14:30 on a day
     * gives that midnight to the next midnight.
     */
    val selectedDateRange = selectedTime.mapNotNull { time ->
        DateRange(
            start = time.truncatedTo(ChronoUnit.DAYS),
            end = time.truncatedTo(ChronoUnit.DAYS).plusDays(1),
        )
    }.also { it.observeForever { } }
    /** The length of the selected day, which the channel columns show from its start (one LiveData: the screen reads its value). */
    val viewPortDuration: LiveData<Duration> = selectedDateRange.map { Duration.between(it.start, it.end) }
    /**
     * Widens the day by one hour on each side, e.g. 23:00 the evening before to 01:00 the morning
     * after.
     */
    val selectedDateRangeWindow = selectedDateRange.mapNotNull { dateRange ->
        DateRange(
            start = dateRange.start.minusHours(1),
            end = dateRange.end.plusHours(1),
        )
    }.also { it.observeForever { } }

    val liveCategories = liveDataSource.categoryFilters
    val subscriberContext = liveDataSource.subscriberContext
    val exUpcContext = liveDataSource.exUpcContext
    /**
     * Rebuilt when either the channel context or the time changes; updateEpgQuery emits nothing
     * until both have a value.
     */
    val exUpcFilter = MediatorLiveData<EpgQuery>().also { mix ->
        mix.addSource(exUpcContext) { lives -> updateEpgQuery(mix, lives, selectedTime.value) }
        mix.addSource(selectedTime) { time -> updateEpgQuery(mix, exUpcContext.value, time) }
    }

    val epgSourceLive = epgDataSource.live.map { complexEpgs(it) }.toMediator()
    /**
     * Re-trims whenever either the raw EPG or the query changes, so a new day or channel set
     * applies without a reload.
     */
    val epgFiltered = MediatorLiveData<Map<Long, List<ComplexEpg>>>().also { mix ->
        mix.addSource(epgSourceLive) { epg -> updateEpgWindow(mix, epg, exUpcFilter.value) }
        mix.addSource(exUpcFilter) { query -> updateEpgWindow(mix, epgSourceLive.value, query) }
    }
    /**
     * Joins the channel list with the trimmed EPG; nothing is posted until a channel list exists.
     */
    val epgWindow = MediatorLiveData<List<LiveWithEpg>>().also { mix ->
        mix.addSource(exUpcContext) { lives -> updateMainMix(mix, lives, epgFiltered.value) }
        mix.addSource(epgFiltered) { epg -> updateMainMix(mix, exUpcContext.value, epg) }
    }
    val epgLivesIds = epgWindow.filter { lives ->
        loadingMutable.value = false
        !lives.isNullOrEmpty()
    }.toMediator()

    /**
     * Pushes the current joined list again whenever reminders, records or subscriber context
     * change, so observers receive it even though the list itself did not change.
     */
    val epgItems = MediatorLiveData<List<LiveWithEpg>>().also { mix ->
        val update = { mix.value = epgLivesIds.value }
        mix.addSource(epgLivesIds) { update() }
        mix.addSource(playerViewModel.remindersLiveData) { update() }
        mix.addSource(playerViewModel.recordsLiveData) { update() }
        mix.addSource(playerViewModel.subscriberContextDataSource.live) { update() }
    }

    /**
     * Whichever of the two digest sources emitted last supplies the value.
     */
    val epgDigests = MediatorLiveData<Any?>().also { mix ->
        mix.addSource(liveDataSource.liveDigests) { mix.value = it }
        mix.addSource(epgDataSource.liveDigests) { mix.value = it }
    }

    /** The grid's time window height and content height (the date window at the current zoom), in px, as the screen reports them. */
    val viewportHeight = MutableLiveData<Int>()
    val contentHeight = MutableLiveData<Int>()

    /** Requests of the grid for the activity's rental state (see RentalViewModel.onUiEvent). */
    val uiEvents = MutableLiveData<Any?>()

    internal fun updateMainMix(
        target: MediatorLiveData<List<LiveWithEpg>>,
        liveDigests: List<SpecLiveDigest>?,
        epg: Map<Long, List<ComplexEpg>>?,
    ) {
        // Without a channel list nothing is posted; a null EPG map only leaves every item with an
        // empty programme list.
        if (liveDigests == null) return

        // For Apollo subscribers, channels listed in MainScreenIds.defaultIds are left out of the
        // grid.
        val isBPlayFlavour = api.subscriber.value?.isApolloSubscriber ?: false

        // postValue delivers later, so target.value read below is still the previous list and
        // supplies the kept loaded flags.
        target.postValue(
            liveDigests.filterNot { live ->
                isBPlayFlavour && live.id in MainScreenIds.defaultIds
            }.map { liveDigest ->
                LiveWithEpg(
                    live = liveDigest,
                    epg = epg?.get(liveDigest.id) ?: emptyList(),
                    // Keep the loaded flag of an item already shown for the same live
                    loaded = target.value?.find {
                        it.live.id == liveDigest.id
                    }?.loaded ?: false,
                )
            }
        )
    }

    private fun updateEpgQuery(
        target: MediatorLiveData<EpgQuery>,
        liveDigests: List<SpecLiveDigest>?,
        time: ZonedDateTime?,
    ) {
        if (liveDigests == null) return
        if (time == null) return

        val start = startOfDay(time)
        target.value = EpgQuery(
            liveDigests.map { it.rankLiveId },
            start,
            start.plusDays(1),
        )
    }

    private fun updateEpgWindow(
        target: MediatorLiveData<Map<Long, List<ComplexEpg>>>,
        epg: Map<Long, List<ComplexEpg>>?,
        query: EpgQuery?,
    ) {
        if (epg == null) return

        var result = epg
        if (query != null) {
            val liveIds = query.rankLiveIds
            // With no ids in the query the EPG map passes through untouched; otherwise ids not in
            // the query are dropped and queried ids with no EPG get an empty list.
            if (liveIds != null) {
                // Keep only programmes overlapping the queried time range
                result = liveIds.map { id ->
                    id.liveId to (epg[id.liveId] ?: emptyList())
                        .dropWhile { it.till <= query.start }
                        .dropLastWhile { it.since >= query.end }
                }.toMap()
            }
        }
        // Set synchronously, so this must run on the main thread, as LiveData.setValue requires.
        target.value = result
    }

    companion object
}
