/*
 * A serialized program-guide entry: kotlinx.serialization fills the raw constructor fields, and
 * lazy properties turn them into typed values on first access (a Duration from milliseconds, a
 * Year, zoned start and end times, and image maps keyed by label). The time checks hasStarted,
 * hasEnded, isOn and timeRange all read the cached since and till, so they use the zone captured
 * when those were first read. The companion exposes the same lazy values as static functions.
 */
package com.belmenix.playnow.api.v2.common.dto

import com.belmenix.playnow.api.v2.common.dto.complexIds.RankLiveId
import com.belmenix.playnow.api.v2.common.dto.complexIds.RankProdId
import com.belmenix.playnow.api.v2.common.dto.interfaces.IEpgItem
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import org.threeten.bp.Year
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import serialization.WarsawTimeSerializer
import app.time.InstantRange
import app.time.TimeRange

/**
 * represents program event
 */
@Serializable
data class EpgItem(
    override val id: Long,
    override val title: String,
    override val liveId: Long? = null,
    override val subtitle: String? = null,
    override val description: String? = null,
    override val rating: Int? = null,
    override val genres: List<Name> = emptyList(),
    override val episode: Int? = null,
    override val season: Int? = null,
    override val liveStream: Boolean? = null,
    override val urlApp: String? = null,
    override val barkerRank: Int? = null,
    override val epgItemType: EpgItemType = EpgItemType.EPG_ITEM,
    override val advisors: List<Name> = emptyList(),
    override val highlightedFields: List<HighlightedFields>? = emptyList(),
    @SerialName("duration") override val rawDuration: Long? = null,
    @SerialName("year") override val rawYear: Int? = null,
    @SerialName("since") @Serializable(with = WarsawTimeSerializer::class) override val sinceEpoch: Long,
    @SerialName("till") @Serializable(with = WarsawTimeSerializer::class) override val tillEpoch: Long,
    @SerialName("covers") override val rawCovers: Map<String, List<Image>> = emptyMap(),
    @SerialName("billboards") override val rawBillboards: Map<String, List<Image>> = emptyMap(),
    @SerialName("logos") override val rawLogos: Map<String, List<Image>> = emptyMap(),
    override val networkProvider: String? = null,
    override val forKids: Boolean? = null,
    override val adult: Boolean? = null
) : IEpgItem {
    /**
     * Transient, so it is neither read from nor written to JSON, and it is always EPG_ITEM.
     */
    @Transient
    override val type: EntityType = EntityType.EPG_ITEM

    /**
     * rawDuration is in milliseconds: 5400000 gives a 90-minute Duration, and null stays null.
     */
    override val duration: Duration? by lazy { rawDuration?.let { Duration.ofMillis(it) } }

    /**
     * Year.of throws DateTimeException for values outside Year.MIN_VALUE..MAX_VALUE, and a lazy
     * that throws tries again on the next read.
     */
    override val year: Year? by lazy { rawYear?.let { Year.of(it) } }

    /**
     * sinceEpoch and tillEpoch hold epoch seconds (WarsawTimeSerializer decodes the Warsaw times to them, and gap items
     * are built from toEpochSecond()). The zone is the device default at first access and
     * stays cached after that.
     */
    override val since: ZonedDateTime by lazy {
        ZonedDateTime.ofInstant(
            Instant.ofEpochSecond(sinceEpoch),
            ZoneId.systemDefault()
        )
    }

    /**
     * Uses the same epoch-second conversion as since, and hasEnded compares against this instant.
     */
    override val till: ZonedDateTime by lazy {
        ZonedDateTime.ofInstant(
            Instant.ofEpochSecond(tillEpoch),
            ZoneId.systemDefault()
        )
    }

    // Keyed by the label of the first image in each list; lists without a label are dropped
    @Suppress("UNCHECKED_CAST")
    override val covers: Map<Image.Label, List<Image>> by lazy {
        // For example, {"a": [image labelled X], "b": []} becomes {X: [...]}, because "b" has no
        // first image. If two lists start with the same label, mapKeys keeps the later entry. The
        // cast only drops the nullable key type after the filter.
        rawCovers.mapKeys { it.value.firstOrNull()?.label }
            .filterKeys { it != null } as Map<Image.Label, List<Image>>
    }

    @Suppress("UNCHECKED_CAST")
    override val billboards: Map<Image.Label, List<Image>> by lazy {
        // Keyed by the same rule as covers: first image's label, with unlabelled or empty lists
        // dropped.
        rawBillboards.mapKeys { it.value.firstOrNull()?.label }
            .filterKeys { it != null } as Map<Image.Label, List<Image>>
    }

    @Suppress("UNCHECKED_CAST")
    override val logos: Map<Image.Label, List<Image>> by lazy {
        // Keyed by the same rule as covers.
        rawLogos.mapKeys { it.value.firstOrNull()?.label }
            .filterKeys { it != null } as Map<Image.Label, List<Image>>
    }

    /**
     * Backs schedules and is transient, so it is not part of the JSON.
     */
    @Transient
    private var scheduleValue: Schedule? = null

    /**
     * Fixed at -1 and passed into both rankLiveId and rankProdId.
     */
    override val stbRank: Long = -1

    // Simple boolean field - defines if live stream related to this epg item is adult
    override var liveAdult: Boolean? = null
        /**
         * Only code inside this class can assign it.
         */
        private set

    override val rankLiveId: RankLiveId get() = RankLiveId(stbRank, safeLiveId)

    /**
     * Includes sinceEpoch, so the same id airing at two start times gives two different keys.
     */
    override val rankProdId: RankProdId get() = RankProdId(stbRank, id, sinceEpoch)

    override val schedules: Schedule? get() = scheduleValue

    override fun toEpgItem(): EpgItem = this

    /**
     * Builds a new range on each call, from the cached since and till.
     */
    override val timeRange: TimeRange<Instant> get() = InstantRange(since.toInstant(), till.toInstant())

    /**
     * The end is exclusive: at exactly till this is true, so isOn is false.
     */
    override fun hasEnded(time: Instant): Boolean = time >= till.toInstant()

    override fun hasStarted(time: Instant): Boolean = time >= since.toInstant()

    /**
     * With since at 10:00 and till at 11:00, isOn is true at 10:00 and at 10:59:59, and false at
     * 11:00.
     */
    override fun isOn(time: Instant): Boolean = hasStarted(time) && !hasEnded(time)

    /**
     * Prints only the id, title, liveId and the zoned start and end.
     */
    override fun toString(): String =
        "EpgItem(id=$id, title=$title, liveId=$liveId, start=$since, end=$till)"

    /** The lazy values under the names EpgItemSupplier calls. */
    companion object {
        /**
         * Each function only reads the lazy property, so the first call computes and caches it.
         * Several pairs, such as toTillDateTime and createTillDateTime, return the same value.
         */
        @JvmStatic fun createDuration(item: EpgItem) = item.duration
        @JvmStatic fun toTillDateTime(item: EpgItem) = item.till
        @JvmStatic fun filterCoversByLabel(item: EpgItem) = item.covers
        @JvmStatic fun filterBillboardsByLabel(item: EpgItem) = item.billboards
        @JvmStatic fun filterLogosByLabel(item: EpgItem) = item.logos
        @JvmStatic fun createYear(item: EpgItem) = item.year
        @JvmStatic fun createSinceDateTime(item: EpgItem) = item.since
        @JvmStatic fun createTillDateTime(item: EpgItem) = item.till
        @JvmStatic fun computeCovers(item: EpgItem) = item.covers
        @JvmStatic fun computeBillboards(item: EpgItem) = item.billboards
        @JvmStatic fun computeLogos(item: EpgItem) = item.logos
        @JvmStatic fun toDuration(item: EpgItem) = item.duration
        @JvmStatic fun toYear(item: EpgItem) = item.year
        @JvmStatic fun toSinceDateTime(item: EpgItem) = item.since
    }
}
