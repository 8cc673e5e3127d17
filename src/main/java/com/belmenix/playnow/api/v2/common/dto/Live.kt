/*
 * Describes a live entry as a serializable value: a data class implementing Entity whose
 * properties map onto keys of the serialized form. Date-times, the two durations and the year each
 * go through their own serializer. Only id and title are required, so a payload carrying just
 * those two keys still decodes.
 */
package com.belmenix.playnow.api.v2.common.dto

import com.belmenix.playnow.api.v2.misc.dto.FilmwebInfo
import com.belmenix.playnow.model.serialization.PlayNowDateTimeSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import org.threeten.bp.Duration
import org.threeten.bp.Year
import org.threeten.bp.ZonedDateTime
import app.serialization2.MinuteDurationSerializer
import app.serialization2.YearSerializer

/**
 * Any other absent key takes its default: type becomes EntityType.LIVE, nullable fields become
 * null, schedules becomes ScheduleList.empty(), genres an empty list, and logos and billboards
 * noImages(). packetInfoList is read and written under the key packets rather than its property
 * name, so renaming the property leaves the wire format unchanged.
 */
@Serializable
data class Live(
    override val id: Long,
    override val title: String,
    override val type: EntityType = EntityType.LIVE,
    val subtitle: String? = null,
    val description: String? = null,
    @Serializable(with = PlayNowDateTimeSerializer::class)
    val createdAt: ZonedDateTime? = null,
    @Serializable(with = PlayNowDateTimeSerializer::class)
    val modifiedAt: ZonedDateTime? = null,
    @Serializable(with = PlayNowDateTimeSerializer::class)
    val deletedAt: ZonedDateTime? = null,
    val schedules: ScheduleList = ScheduleList.empty(),
    val genres: List<Name> = emptyList(),
    val provider: Name? = null,
    @Serializable(with = PlayNowDateTimeSerializer::class)
    val validSince: ZonedDateTime? = null,
    @Serializable(with = PlayNowDateTimeSerializer::class)
    val validTill: ZonedDateTime? = null,
    val rating: Int? = null,
    @SerialName("packets")
    val packetInfoList: List<PacketInfoHolder>? = null,
    @Serializable(with = MinuteDurationSerializer::class)
    val duration: Duration? = null,
    @Serializable(with = YearSerializer::class)
    val year: Year? = null,
    val filmwebItem: FilmwebInfo? = null,
    val logos: Map<Image.Label, List<Image>> = noImages(),
    @Serializable(with = MinuteDurationSerializer::class)
    val timeshiftDuration: Duration? = null,
    val catchUpAvailable: Boolean? = null,
    val backwardsEpgAvailable: Boolean? = null,
    val npvrAvailable: Boolean? = null,
    val startOverAvailable: Boolean? = null,
    val timeshiftAvailable: Boolean? = null,
    val ott: Boolean? = null,
    val dvb: Boolean? = null,
    val barkerChannel: Boolean? = null,
    val priority: BroadcastType? = null,
    val dvbId: String? = null,
    val externalApp: Boolean? = null,
    val urlApp: String? = null,
    val urlWeb: String? = null,
    val billboards: Map<Image.Label, List<Image>> = noImages()
) : Entity
