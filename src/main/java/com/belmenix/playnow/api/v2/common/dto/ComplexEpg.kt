/*
 * Presents a map of ExtEpgItem entries keyed by RankLiveId as a single IEpgItem. Nearly every
 * property and time check is forwarded to the entry whose key has the lowest stbRank, while
 * equality and hashing use the whole map. The companion factories build the map from one or more
 * live digests, with one entry per STB rank. Construction fails on an empty map, because choosing
 * that lowest-rank entry needs at least one key.
 */
package com.belmenix.playnow.api.v2.common.dto

import app.list2.ListItem
import com.belmenix.playnow.api.v2.common.dto.complexIds.RankLiveId
import com.belmenix.playnow.api.v2.common.dto.interfaces.IEpgItem
import org.threeten.bp.Instant

data class ComplexEpg(
    val epgByRank: Map<RankLiveId, ExtEpgItem>,
) : IEpgItem {
    // Entry with the lowest STB rank
    private val delegate = epgByRank.first()

    override val entityId get() = delegate.entityId
    override val nullableId get() = delegate.nullableId
    /**
     * Reads the delegate's nullableId, so id can be null here even though entityId still comes
     * from the delegate.
     */
    override val id: Long? get() = nullableId
    override val adult get() = delegate.adult
    override val advisors get() = delegate.advisors
    override val barkerRank get() = delegate.barkerRank
    override val billboards get() = delegate.billboards
    override val covers get() = delegate.covers
    override val description get() = delegate.description
    override val duration get() = delegate.duration
    override val episode get() = delegate.episode
    override val forKids get() = delegate.forKids
    override val genres get() = delegate.genres
    override val highlightedFields get() = delegate.highlightedFields
    override val liveAdult get() = delegate.liveAdult
    override val liveId get() = delegate.liveId
    override val liveStream get() = delegate.liveStream
    override val logos get() = delegate.logos
    override val rankLiveId get() = delegate.rankLiveId
    override val rankProdId get() = delegate.rankProdId
    override val rawBillboards get() = delegate.rawBillboards
    override val rawCovers get() = delegate.rawCovers
    override val rawDuration get() = delegate.rawDuration
    override val rawLogos get() = delegate.rawLogos
    override val rawYear get() = delegate.rawYear
    override val safeLiveId get() = delegate.safeLiveId
    override val schedules get() = delegate.schedules
    override val season get() = delegate.season
    override val since get() = delegate.since
    override val sinceEpoch get() = delegate.sinceEpoch
    override val stbRank get() = delegate.stbRank
    override val subtitle get() = delegate.subtitle
    override val till get() = delegate.till
    override val tillEpoch get() = delegate.tillEpoch
    override val timeRange get() = delegate.timeRange
    override val title get() = delegate.title
    override val type get() = delegate.type
    override val urlApp get() = delegate.urlApp
    override val year get() = delegate.year
    /**
     * Unlike the getters around it, this is stored once at construction. It is read from the same
     * lowest-rank entry that the delegate holds.
     */
    override val rating = asExtEpgItem().rating
    override val epgItemType get() = delegate.epgItemType
    override val networkProvider get() = delegate.networkProvider

    /**
     * Compares every rank entry, so two instances with the same lowest-rank item but different
     * other ranks are not equal; map equality ignores entry order.
     */
    override fun equals(other: Any?) =
        when (other) {
            is ComplexEpg -> {
                epgByRank == other.epgByRank
            }

            else -> {
                false
            }
        }

    override fun hasEnded(time: Instant) = delegate.hasEnded(time)

    override fun hasStarted(time: Instant) = delegate.hasStarted(time)

    override fun isOn(time: Instant) = delegate.isOn(time)

    /**
     * List diffing looks only at the lowest-rank entry, which is looser than equals.
     */
    override fun itemEquals(other: ListItem) = delegate.itemEquals(other)

    override fun toEpgItem() = delegate.toEpgItem()

    /**
     * Matches equals by hashing the same map.
     */
    override fun hashCode() = epgByRank.hashCode()

    /**
     * Returns the same entry as the delegate, found again through the map.
     */
    fun asExtEpgItem() = epgByRank.first()

    /**
     * Orders entries by their RankLiveId keys, which need not match the map's iteration order.
     */
    fun toExtEpgList() = epgByRank.values.sortedBy { it.rankLiveId }

    companion object {
        /**
         * Channel flags stay null here, so each key differs only by stbRank.
         */
        fun fromLiveDigest(live: LiveDigest, epgItem: EpgItem): ComplexEpg =
            ComplexEpg(
                epgByRank = live.createLiveByRandProdId(epgItem),
            )

        /**
         * Builds a map per digest and merges them in list order; when two digests give an equal
         * key (same rank and flags), the later entry replaces the earlier one. An empty list
         * leaves the map empty, so construction fails.
         */
        fun fromSpecLiveDigest(lives: List<SpecLiveDigest>, epgItem: EpgItem): ComplexEpg =
            ComplexEpg(
                epgByRank = lives.map {
                    it.live.createLiveByRandProdId(
                        item = epgItem,
                        isMyChannel = it.isMyChannel,
                        isRecommendedChannel = it.isRecommendedChannel,
                    )
                }.flatMap { it.entries }.associate { it.key to it.value },
            )

        /**
         * Makes one entry per rank in safeStbRanks, all sharing item, with liveId taken from item
         * rather than from the digest. A repeated rank keeps only its last entry. For ranks [5, 2]
         * there are two entries, and the delegate becomes the one for rank 2.
         */
        private fun LiveDigest.createLiveByRandProdId(
            item: EpgItem,
            isMyChannel: Boolean? = null,
            isRecommendedChannel: Boolean? = null,
        ): Map<RankLiveId, ExtEpgItem> =
            safeStbRanks.associateBy(
                keySelector = {
                    RankLiveId(
                        stbRank = it,
                        liveId = item.safeLiveId,
                        isMyChannel = isMyChannel,
                        isRecommendedChannel = isRecommendedChannel,
                    )
                },
                valueTransform = {
                    ExtEpgItem(
                        stbRank = it,
                        epgItem = item,
                        liveDigestRating = rating,
                        liveAvailabilityConfig = availabilityConfigurations,
                        packetInfoList = packetInfoList,
                        liveAdult = adult,
                        forKids = forKids,
                        isMyChannel = isMyChannel,
                        isRecommendedChannel = isRecommendedChannel,
                    )
                },
            )
    }
}
