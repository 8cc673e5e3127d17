/*
 * Loads programme-guide items through a partitioned Retrofit source, fetching them in 24-hour
 * windows and merging each response into one map keyed by product id. load splits a requested
 * Query into windows. getQueries rebuilds the windows from the items already held, first widening
 * each item to whole local days. createCall turns a window into one epgList request, and mapResult
 * folds each response into the current map.
 */
package com.belmenix.playnow.model.repository

import android.util.Log
import broadcast.Broadcast
import com.belmenix.common.http.okhttp3.retrofit.PartitionedRetrofitDataSource
import com.belmenix.common.http.okhttp3.retrofit.transform
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.v2.common.dto.EpgItem
import live.LiveId
import org.threeten.bp.Instant
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoUnit
import com.belmenix.playnow.api.v2.product.ProductController
import retrofit2.Call
import timeutil.atStartOfDay

class EpgDataSource(
    private val productController: ProductController,
    private val detailed: Boolean
) : PartitionedRetrofitDataSource<Map<Long, List<EpgItem>>, EpgDataSource.Query>() {

    /**
     * Equal windows are dropped because Query is a data class, so two identical windows would
     * otherwise cause two identical requests.
     */
    override fun load(key: Query) {
        key.splitTo24HourQueries().distinct().forEach {
            super.load(it)
        }
    }

    /**
     * Returns nothing until data exists. Windows with the same since and till are merged into one
     * Query whose rankLiveIds join every member's list, so one request covers all live ids seen in
     * that window.
     */
    override fun getQueries(): Collection<Query> {
        val currentData = data.value ?: return emptyList()
        return currentData.entries.asSequence()
            .flatMap { it.value }.distinct().map { it.toQuery() }.flatMap { query ->
                val queryGroups =
                    query.expandToFullDays()
                        .splitTo24HourQueries()
                queryGroups
            }.groupBy { it.since to it.till }
            .entries.map { (key, value) ->
                Query(value.flatMap { it.rankLiveIds }, key.first, key.second)
            }
    }

    override fun mapResult(
        current: Map<Long, List<EpgItem>>?,
        new: Map<Long, List<EpgItem>>?,
        query: Query
    ): Map<Long, List<EpgItem>>? {
        // A null side leaves the other as it is. When both are present, ids from either map
        // survive, and the list under each id is ordered by since.
        if (current == null) {
            return new
        }
        if (new == null) {
            return current
        }
        val allIds = current.keys.union(new.keys)
        return allIds.associateWith {
            val currentForLive = current[it]?.associateBy { it.id } ?: emptyMap()
            val newForLive = new[it]?.associateBy { it.id } ?: emptyMap()
            // Items from the new result replace current ones with the same id
            (currentForLive + newForLive).values.sortedWith(EpgItemComparator)
        }.apply {
            Log.v(TAG, "Aggregated ${values.sumOf { it.size }} epgs")
        }
    }

    /**
     * One request per window; the transform regroups the flat item list by product id.
     */
    override fun createCall(query: Query): Call<Map<Long, List<EpgItem>>> =
        productController
            .epgList(
                since = query.since,
                till = query.till,
                detailed = detailed,
                resources = query.liveIds
            )
            .transform {
                // Items without a product id are grouped under -1
                it.groupBy { item -> item.productId ?: -1L }
            }

    private fun Broadcast.toQuery(): Query {
        return Query(
            rankLiveIds = listOf(LiveId(safeLiveId, liveRank)),
            since = since,
            till = till
        )
    }

    data class Query(
        val rankLiveIds: List<LiveId>,
        val since: Instant,
        val till: Instant
    ) {
        /**
         * liveIds is the deduplicated, ascending id list sent as resources, while sortedLiveIds
         * keeps rank order with the lowest rank first.
         */
        val liveIds = rankLiveIds.map { it.id }.distinct().sorted()

        val sortedLiveIds = rankLiveIds
            .sortedWith(RankIdComparator).map { it.id }.distinct()

        constructor(
            rankLiveIds: List<LiveId>,
            since: OffsetDateTime,
            till: OffsetDateTime
        ) : this(rankLiveIds, since.toInstant(), till.toInstant())

        constructor(
            rankLiveIds: List<LiveId>,
            since: ZonedDateTime,
            till: ZonedDateTime
        ) : this(rankLiveIds, since.toInstant(), till.toInstant())

        /**
         * Overlap test with inclusive ends: an item ending exactly at since, or starting exactly
         * at till, still matches.
         */
        fun matches(item: Broadcast): Boolean =
            rankLiveIds.any { it.id == item.productId } &&
                !(item.since.toInstant() > till || item.till.toInstant() < since)

        /**
         * Widens the query to midnight boundaries in fullDayZoneId. For example, 10:30–15:00 on
         * one local day becomes that day's midnight to the next midnight. A till already at
         * midnight still gains a day.
         */
        fun expandToFullDays(): Query {
            with(fullDayZoneId) {
                val sinceInstant =
                    since.atZone(this).atStartOfDay().toInstant()
                val tillInstant =
                    till.atZone(this).atStartOfDay().plusDays(1).toInstant()
                return copy(since = sinceInstant, till = tillInstant)
            }
        }

        /**
         * Windows start at since and step by one day while their start is before till, so the last
         * window can end past till. For example, since 00:00 with till 60 hours later yields
         * windows ending at 24, 48 and 72 hours. A zero-length query is returned unchanged.
         */
        fun splitTo24HourQueries(): Sequence<Query> {
            if (since == till) {
                return sequenceOf(this)
            }
            val startMarker = since.plus(1L, ChronoUnit.DAYS)
            return generateSequence(
                Query(rankLiveIds = rankLiveIds, since = since, till = startMarker)
            ) {
                Query(
                    rankLiveIds = it.rankLiveIds,
                    since = it.till,
                    till = it.till.plus(1L, ChronoUnit.DAYS)
                )
            }.takeWhile { it.since < till }
        }

        /**
         * Orders by rank only; ties keep their input order because sortedWith is stable.
         */
        private object RankIdComparator : Comparator<LiveId> {
            override fun compare(a: LiveId, b: LiveId): Int =
                compareValues(a.rank, b.rank)
        }

        companion object {
            private val fullDayZoneId: ZoneId = ZoneId.of("Europe/Warsaw")
        }
    }

    private object EpgItemComparator : Comparator<EpgItem> {
        override fun compare(a: EpgItem, b: EpgItem): Int =
            compareValues(a.since, b.since)
    }

    companion object {
        private const val TAG = "n7.EpgDS"

        /**
         * The form the older definitions call. [continuousRange] false is what this source always
         * does (each query is loaded in 24-hour windows); the items come with their details either
         * way (epgList), so detailed is true.
         */
        @Suppress("UNUSED_PARAMETER")
        operator fun invoke(apiService: PlayNowApi, continuousRange: Boolean) = EpgDataSource(apiService.apiV2.products, detailed = true)
    }
}
