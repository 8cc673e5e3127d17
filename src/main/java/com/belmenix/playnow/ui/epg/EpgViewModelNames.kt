package com.belmenix.playnow.ui.epg

import androidx.lifecycle.MediatorLiveData
import app.dallavan.LiveWithEpg
import app.datasource2.EpgQuery
import app.time.startOfDay
import com.belmenix.playnow.api.v2.common.dto.ComplexEpg
import com.belmenix.playnow.api.v2.common.dto.EpgItem
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import org.threeten.bp.ZonedDateTime

// The view model's mixes under the names EpgMediatorUpdater calls them by.

/** The loaded EPG cut to the query's lives and time range (as EpgViewModel.epgFiltered). */
@Suppress("UNCHECKED_CAST")
fun EpgViewModel.Companion.filterEpgByRange(target: MediatorLiveData<Any?>, epg: Map<*, *>?, query: EpgQuery?) {
    if (epg == null) return
    val liveIds = query?.rankLiveIds
    target.value = if (query == null || liveIds == null) epg else liveIds.associate { id ->
        id.liveId to (epg[id.liveId] as List<ComplexEpg>? ?: emptyList())
            .dropWhile { it.till <= query.start }
            .dropLastWhile { it.since >= query.end }
    }
}

/** The query for the lives' EPG of the day of [time] (as EpgViewModel.exUpcFilter). */
@Suppress("UNCHECKED_CAST")
fun EpgViewModel.Companion.buildRankLiveRange(target: MediatorLiveData<Any?>, lives: List<*>?, time: ZonedDateTime?) {
    if (lives == null || time == null) return
    val start = startOfDay(time)
    target.value = EpgQuery((lives as List<SpecLiveDigest>).map { it.rankLiveId }, start, start.plusDays(1))
}

/** The channels with their EPG (as EpgViewModel.epgWindow). */
@Suppress("UNCHECKED_CAST")
fun EpgViewModel.Companion.buildDigestItems(viewModel: EpgViewModel, target: MediatorLiveData<Any?>, lives: List<*>?, epg: Map<*, *>?) =
    viewModel.updateMainMix(target as MediatorLiveData<List<LiveWithEpg>>, lives as List<SpecLiveDigest>?, epg as Map<Long, List<ComplexEpg>>?)

/**
 * The EPG source's map (live id -> the API's EpgItems) as the grid reads it: each item placed on the
 * STB ranks of its live among the filter's lives; items of lives not shown are left out.
 */
internal fun EpgViewModel.complexEpgs(map: Any?): Map<Long, List<ComplexEpg>>? {
    val lives = exUpcContext.value.orEmpty()
    return (map as Map<*, *>?)?.entries?.associate { (liveId, items) ->
        val ranks = lives.filter { it.live.id == liveId }
        (liveId as Long) to (items as List<*>?).orEmpty().mapNotNull { item ->
            when {
                item is ComplexEpg -> item
                item is EpgItem && ranks.isNotEmpty() -> ComplexEpg.fromSpecLiveDigest(ranks, item)
                else -> null
            }
        }
    }
}
