/*
 * Serializable record of what to play: a product, its video type, and an optional resume position,
 * metadata, EPG window, live rank id and flags, also usable as a list row. Position is written in
 * seconds and both EPG ends through PlayNowDateTimeSerializer; configLoadTime is the only field
 * that can change after construction.
 */
package com.belmenix.playnow.player.entity

import app.util.BEpgAvailabilityChecker
import app.list2.ListItem
import app.serialization2.SecondDurationSerializer
import com.belmenix.playnow.api.v2.common.dto.Video
import com.belmenix.playnow.api.v2.common.dto.complexIds.RankLiveId
import com.belmenix.playnow.model.serialization.PlayNowDateTimeSerializer
import kotlinx.serialization.Serializable
import org.threeten.bp.Duration
import org.threeten.bp.ZonedDateTime

@Serializable
data class PlayItem(
    val productId: Long,
    val videoType: Video.Type,
    val playNetworkProviderLimited: Boolean,
    @Serializable(with = SecondDurationSerializer::class)
    val position: Duration? = null,
    val metadata: Metadata = Metadata(null, null, null),
    val epgTimeRange: Pair<
        @Serializable(with = PlayNowDateTimeSerializer::class)
        ZonedDateTime,
        @Serializable(with = PlayNowDateTimeSerializer::class)
        ZonedDateTime,
    >? = null,
    val rankLiveId: RankLiveId? = null,
    var configLoadTime: Int? = null,
    val dai: Boolean? = null,
) : ListItem {

    /**
     * Row identity is productId alone, so position, metadata and the other fields never affect it.
     */
    override val id: Any
        get() = productId

    /**
     * Content equality is left to BEpgAvailabilityChecker.itemsMatch instead of the data-class
     * equals.
     */
    override fun itemEquals(other: ListItem): Boolean = BEpgAvailabilityChecker.itemsMatch(this, other)

    val isLive: Boolean
        get() = videoType == Video.Type.LIVE

    /** An EPG programme as the live description reads it: its start. */
    class Epg(val start: java.time.Instant)
}
