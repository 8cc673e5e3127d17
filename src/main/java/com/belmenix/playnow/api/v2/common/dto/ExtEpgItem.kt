/*
 * Wraps an EpgItem with the context of the live channel it airs on: a set-top-box rank, the
 * channel's rating, availability configs, packet info, adult and kids flags, and optional
 * my/recommended-channel flags. Almost every IEpgItem member and time check reads straight through
 * to the wrapped item, so it can stand in for that item in lists. At construction the rank and
 * flags are combined with the item's ids into two composite keys. The companion builder fills the
 * context from a LiveDigest.
 */
package com.belmenix.playnow.api.v2.common.dto

import app.list2.ListItem
import com.belmenix.playnow.api.v2.common.dto.complexIds.RankLiveId
import com.belmenix.playnow.api.v2.common.dto.complexIds.RankProdId
import com.belmenix.playnow.api.v2.common.dto.interfaces.IEpgItem
import org.threeten.bp.Instant

/**
 * Data-class equality compares the rank, the wrapped item, the live context and both flags, while
 * itemEquals goes only by the wrapped item's own comparison.
 */
data class ExtEpgItem(
    override val stbRank: Long,
    val epgItem: EpgItem,
    val liveDigestRating: Int?,
    val liveAvailabilityConfig: List<LiveAvailabilityConfig>?,
    override val packetInfoList: List<PacketInfoHolder>?,
    override val liveAdult: Boolean?,
    override val forKids: Boolean?,
    private val isMyChannel: Boolean? = null,
    private val isRecommendedChannel: Boolean? = null,
) : PacketAwareProduct, IEpgItem {
    /**
     * Identity comes from the wrapped item alone, not from the live context.
     */
    override val id: Long get() = epgItem.id

    /**
     * Built once at construction, so the key is fixed for the instance's lifetime; the two private
     * flags reach callers only through these keys.
     */
    override val rankLiveId: RankLiveId = RankLiveId(stbRank, safeLiveId, isMyChannel, isRecommendedChannel)
    /**
     * Adds the programme id and its start epoch to the rank and flags, so it names one airing
     * rather than one channel.
     */
    override val rankProdId: RankProdId = RankProdId(stbRank, id, epgItem.sinceEpoch, isMyChannel, isRecommendedChannel)

    // Falls back to the live digest rating when the EPG item has none
    override val rating: Int? by lazy { epgItem.rating ?: liveDigestRating }

    // Delegated
    override val adult get() = epgItem.adult
    override val advisors get() = epgItem.advisors
    override val barkerRank get() = epgItem.barkerRank
    override val billboards get() = epgItem.billboards
    override val covers get() = epgItem.covers
    override val description get() = epgItem.description
    override val duration get() = epgItem.duration
    override val epgItemType get() = epgItem.epgItemType
    override val episode get() = epgItem.episode
    override val genres get() = epgItem.genres
    override val highlightedFields get() = epgItem.highlightedFields
    override val liveId get() = epgItem.liveId
    override val liveStream get() = epgItem.liveStream
    override val logos get() = epgItem.logos
    override val networkProvider get() = epgItem.networkProvider
    override val rawBillboards get() = epgItem.rawBillboards
    override val rawCovers get() = epgItem.rawCovers
    override val rawDuration get() = epgItem.rawDuration
    override val rawLogos get() = epgItem.rawLogos
    override val rawYear get() = epgItem.rawYear
    override val safeLiveId get() = epgItem.safeLiveId
    override val schedules get() = epgItem.schedules
    override val season get() = epgItem.season
    override val since get() = epgItem.since
    override val sinceEpoch get() = epgItem.sinceEpoch
    override val subtitle get() = epgItem.subtitle
    override val till get() = epgItem.till
    override val tillEpoch get() = epgItem.tillEpoch
    override val timeRange get() = epgItem.timeRange
    override val title get() = epgItem.title
    override val type get() = epgItem.type
    override val urlApp get() = epgItem.urlApp
    override val year get() = epgItem.year

    /**
     * Time checks follow the wrapped item's own schedule; the live context never changes their
     * answer.
     */
    override fun hasEnded(time: Instant) = epgItem.hasEnded(time)

    override fun hasStarted(time: Instant) = epgItem.hasStarted(time)

    override fun isOn(time: Instant) = epgItem.isOn(time)

    override fun itemEquals(other: ListItem) = epgItem.itemEquals(other)

    override fun toEpgItem() = epgItem.toEpgItem()

    /**
     * Shows only the rank and the wrapped item, leaving out the live context and flags.
     */
    override fun toString(): String = "ExtEpgItem($stbRank, $epgItem)"

    /**
     * The builder passes no my/recommended flags, so both keys of its result carry null for them.
     */
    companion object {
        /** The item on the live's first STB rank (-1 without ranks), with the live's rating, configs and flags. */
        fun of(live: LiveDigest, item: EpgItem): ExtEpgItem = ExtEpgItem(
            live.safeStbRanks.firstOrNull() ?: -1L,
            item,
            live.rating,
            live.availabilityConfigurations,
            live.packetInfoList,
            live.adult,
            live.forKids,
        )
    }
}
