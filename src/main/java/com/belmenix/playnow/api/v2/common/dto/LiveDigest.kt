/*
 * Describes a live channel as a serializable data class; its `@SerialName` annotations map several
 * JSON keys onto differently named properties. Members that only apply to other entity kinds
 * return fixed empty or null values. Rank helpers are worked out once, when the object is built.
 * Each availability check joins the channel's own flag with a per-channel answer from an
 * `AvailabilityChecker`, and barker checks are split by whether `urlApp` is set.
 */
package com.belmenix.playnow.api.v2.common.dto

import android.net.Uri
import app.talvovex.AvailabilityChecker
import com.belmenix.playnow.api.v2.common.dto.interfaces.ILiveDigest
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import org.threeten.bp.Duration
import org.threeten.bp.Year
import serialization.UriSerializer

@Serializable
data class LiveDigest internal constructor(
    override val id: Long,
    override val title: String,
    override val active: Boolean? = null,
    override val type: EntityType = EntityType.LIVE,
    override val description: String? = null,
    @SerialName("packets")
    override val packetInfoList: List<PacketInfoHolder>? = null,
    override val ranks: List<Long>? = null,
    override val rating: Int? = null,
    override val adult: Boolean? = null,
    override val logos: Map<Image.Label, List<Image>> = noImages(),
    @SerialName("backwardsEpgAvailable")
    override val nonContextualBackwardsEpgAvailable: Boolean? = null,
    override val backwardsEpgAvailabilityInDays: Int? = null,
    @SerialName("npvrAvailable")
    override val nonContextualNpvrAvailable: Boolean? = null,
    @SerialName("startOverAvailable")
    override val nonContextualStartOverAvailable: Boolean? = null,
    @SerialName("timeshiftAvailable")
    override val nonContextualTimeshiftAvailable: Boolean? = null,
    override val catchUpAvailable: Boolean? = null,
    override val ott: Boolean? = null,
    override val dvb: Boolean? = null,
    override val epgFromDvbt: Boolean? = null,
    override val barkerChannel: Boolean? = null,
    override val priority: BroadcastType? = null,
    override val dvbId: String? = null,
    @Serializable(with = UriSerializer::class)
    override val urlApp: Uri? = null,
    override val externalApp: Boolean? = null,
    override val billboards: Map<Image.Label, List<Image>> = noImages(),
    override val schedules: Schedule = Schedule.empty(),
    override val networkProvider: String? = null,
    override val availabilityConfigurations: List<LiveAvailabilityConfig>? = null,
    override val dai: Boolean? = null,
    override val forKids: Boolean? = null,
) : ILiveDigest {
    // The channel's id doubles as its live id, so the availability checks below pass `id` to the
    // checker.
    override val liveId: Long
        get() = id
    // Covers, duration, genres and year do not apply to a live digest and always come back empty
    // or null.
    override val covers: Map<Image.Label, List<Image>>
        get() = noImages()

    override val duration: Duration?
        get() = null

    override val genres: List<Name>?
        get() = null

    override val year: Year?
        get() = null

    override val advisors: List<Name> = emptyList()
    override val highlightedFields: List<HighlightedFields>? = emptyList()

    // `distinct` keeps the first occurrence of each value in order, so ranks [5, 3, 5] give [5,
    // 3]; null ranks give an empty list.
    val safeStbRanks: List<Long> = ranks?.toList()?.distinct() ?: emptyList()
    // Both bounds are null when ranks is null or empty; for [5, 3, 5] they are 3 and 5.
    val minStbRank: Long? = ranks?.minOrNull()
    val maxStbRank: Long? = ranks?.maxOrNull()

    // A null or false flag short-circuits, so the checker is only consulted when the flag is
    // exactly true.
    override fun checkBepgAvailable(contextual: AvailabilityChecker): Boolean =
        nonContextualBackwardsEpgAvailable == true
                && contextual.checkBepgAvailable(liveId)


    override fun checkNpvrAvailable(contextual: AvailabilityChecker): Boolean =
        nonContextualNpvrAvailable == true
                && contextual.checkNpvrAvailable(liveId)


    override fun checkStartOverAvailable(contextual: AvailabilityChecker): Boolean =
        nonContextualStartOverAvailable == true
                && contextual.checkStartOverAvailable(liveId)


    override fun checkTimeshiftAvailable(contextual: AvailabilityChecker): Boolean =
        nonContextualTimeshiftAvailable == true
                && contextual.checkTimeshiftAvailable(liveId)

    // A barker priority alone isn't enough: `urlApp` decides whether this or `isOldBarkerChannel`
    // is true, and never both.
    override fun isBarkerChannel() =
        priority == BroadcastType.BARKER_CHANNEL
                && urlApp == null

    override fun isOldBarkerChannel() =
        priority == BroadcastType.BARKER_CHANNEL
                && urlApp != null

    // Only id, title and ranks are printed; all other fields are left out.
    override fun toString(): String = "LiveDigest($liveId, $title, $ranks)"
}
