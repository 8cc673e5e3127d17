/*
 * Resolves a chosen set of ranked lives and a date into LiveData streams of live items and their
 * EPG entries. Posting ids reloads the lives. Posting a date together with ids builds a query that
 * drives the EPG load, and the loaded map is flattened in the query's id order. The observers
 * registered in init run forever, so loads start as soon as selections are posted.
 */
package com.belmenix.playnow.ui.common

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.belmenix.common.data.source.PartitionedDataSource
import com.belmenix.common.lifecycle.distinct
import com.belmenix.common.lifecycle.map
import com.belmenix.common.lifecycle.mergeAsyncTwo
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.api.v2.common.dto.Epg
import com.belmenix.playnow.api.v2.common.dto.LiveDigest
import com.belmenix.playnow.api.v2.common.dto.LiveItem
import com.belmenix.playnow.api.v2.common.dto.typealiases.LiveId
import com.belmenix.playnow.model.repository.EpgDataSource
import com.belmenix.playnow.model.repository.LivesDataSource
import org.threeten.bp.ZonedDateTime
import rank.RankLiveId
import live.LiveId as RankedLiveId

class EpgItemsResolver(
    val livesDataSource: PartitionedDataSource<List<LiveDigest>, LivesDataSource.LiveQuery>,
    val epgsByIdDataSource: PartitionedDataSource<Map<Long, List<Epg>>, EpgDataSource.Query>
) {

    /**
     * Re-evaluated only when the lives data emits, so it uses whatever selection is current at
     * that moment.
     */
    val lives: MediatorLiveData<List<LiveItem>> =
        livesDataSource.data.map(::toLiveItems)

    private val _selectedRankLiveIds: MutableLiveData<List<RankLiveId>> = MutableLiveData()
    val selectedRankLiveIds: MediatorLiveData<List<RankLiveId>> = _selectedRankLiveIds.distinct()

    private val _selectedDate = MutableLiveData<ZonedDateTime?>()
    val selectedDate: LiveData<ZonedDateTime?> = _selectedDate.distinct()

    /**
     * The cast only widens the value to nullable, because no map exists before the first load.
     */
    @Suppress("UNCHECKED_CAST")
    private val epgsById: LiveData<Map<Long, List<Epg>>?> = epgsByIdDataSource.data as LiveData<Map<Long, List<Epg>>?>
    /**
     * Mirrors only the lives source's errors.
     */
    private val _error: MediatorLiveData<Exception?> = MediatorLiveData<Exception?>().apply {
        addSource(livesDataSource.error) { value = it }
    }
    val error: LiveData<Exception?> = _error

    /**
     * Stays null until both a date and a non-empty id list are present.
     */
    val epgQuery: MediatorLiveData<EpgDataSource.Query?> =
        mergeAsyncTwo(selectedDate, selectedRankLiveIds, ::buildEpgQuery).distinct()

    // Flattens the EPG entries of every live covered by the current query.
    val currentEpgItems: LiveData<List<Epg>?> = mergeAsyncTwo(epgsById, epgQuery) { epgs, query ->
        if (query == null) emptyList()
        else query.liveIds.flatMap { id: LiveId ->
            epgs?.get(id)?.asSequence() ?: emptySequence()
        }
    }.distinct()

    init {
        error.observeForever { error ->
            if (error != null) AppLogger.logger.error(
                TAG,
                "Error: $error"
            )
        }
        // Only the bare live ids go to the lives load; ranks and flags are reattached locally by
        // toLiveItems.
        selectedRankLiveIds.observeForever { rankLiveIds ->
            livesDataSource.load(LivesDataSource.LiveQuery(rankLiveIds.map { it.liveId }))
        }
        // A null query starts no EPG load.
        epgQuery.observeForever { query ->
            if (query != null) epgsByIdDataSource.load(query)
        }
    }

    companion object {
        private const val TAG = "n7.EpgItemsResolver"
    }

    /**
     * The EPG is re-requested only if a query has already been built.
     */
    fun refresh() {
        livesDataSource.refresh()
        val epgQuery = epgQuery.value
        if (epgQuery != null) epgsByIdDataSource.load(epgQuery)
    }

    fun selectDate(date: ZonedDateTime?) {
        AppLogger.logger.info(TAG, "Select date $date")
        // postValue applies asynchronously, so selectedDate may still hold the old date right
        // after this returns.
        _selectedDate.postValue(date)
    }

    /** The lives as the player lists them: each with the rank and flags it was selected with. */
    private fun toLiveItems(lives: List<LiveDigest>?): List<LiveItem> {
        // If live 5 is selected with rank 3 and my-channel set, it becomes LiveItem(3, live, true,
        // false), while an unselected live 7 gets LiveItem(0, live, false, false). A duplicated id
        // keeps its last entry.
        val selected = _selectedRankLiveIds.value.orEmpty().associateBy { it.liveId }
        return lives.orEmpty().map { live ->
            val rank = selected[live.id]
            LiveItem(rank?.stbRank ?: 0L, live, rank?.isMyChannel == true, rank?.isRecommendedChannel == true)
        }
    }

    /** The EPG of the selected lives over the whole days of [date]; null until both are chosen. */
    private fun buildEpgQuery(date: ZonedDateTime?, rankLiveIds: List<RankLiveId>?): EpgDataSource.Query? {
        if (date == null || rankLiveIds.isNullOrEmpty()) return null
        // Start and end are both the given date, and each id keeps its stbRank.
        return EpgDataSource.Query(rankLiveIds.map { RankedLiveId(it.liveId, it.stbRank) }, date, date).expandToFullDays()
    }

    fun selectRankLiveIds(rankLiveIds: List<RankLiveId>) {
        AppLogger.logger.info(TAG, "Select live ids $rankLiveIds")
        // Once the posted list is emitted, the init observer reloads the lives.
        _selectedRankLiveIds.postValue(rankLiveIds)
    }

}
