/*
 * Models a product record for kotlinx.serialization, exposed through several product interfaces
 * via its overridden properties. Every field except id, title and type has a default, so a payload
 * that omits a key still decodes, leaving it null or an empty list, image map or schedule.
 * Timestamps, duration and year are converted by the serializers named on each field.
 */
package com.belmenix.playnow.api.v2.common.dto

import com.belmenix.playnow.model.serialization.PlayNowDateTimeSerializer
import kotlinx.serialization.Serializable
import org.threeten.bp.Duration
import org.threeten.bp.Year
import org.threeten.bp.ZonedDateTime
import app.serialization2.MinuteDurationSerializer
import app.serialization2.YearSerializer

/**
 * packetInfoList is derived in the class body and holds one holder per packet, copying only its id
 * and title. It stays null when packets is null, and an empty packets list gives an empty list.
 * highlightedFields defaults to an empty list but can still decode to null from an explicit null.
 */
@Serializable
data class GenericProduct(
    override val id: Long,
    override val title: String,
    override val type: EntityType,
    val subtitle: String? = null,
    override val description: String? = null,
    @Serializable(with = PlayNowDateTimeSerializer::class)
    val createdAt: ZonedDateTime? = null,
    @Serializable(with = PlayNowDateTimeSerializer::class)
    val modifiedAt: ZonedDateTime? = null,
    @Serializable(with = PlayNowDateTimeSerializer::class)
    val deletedAt: ZonedDateTime? = null,
    override val rating: Int? = null,
    override val schedules: Schedule = Schedule.empty(),
    override val genres: List<Name> = listOf(),
    val provider: Name? = null,
    @Serializable(with = MinuteDurationSerializer::class)
    override val duration: Duration? = null,
    @Serializable(with = YearSerializer::class)
    override val year: Year? = null,
    @Serializable(with = PlayNowDateTimeSerializer::class)
    val validSince: ZonedDateTime? = null,
    @Serializable(with = PlayNowDateTimeSerializer::class)
    val validTill: ZonedDateTime? = null,
    override val adult: Boolean? = null,
    override val logos: Map<Image.Label, List<Image>> = noImages(),
    override val billboards: Map<Image.Label, List<Image>> = noImages(),
    override val covers: Map<Image.Label, List<Image>> = noImages(),
    val posters: Map<Image.Label, List<Image>> = noImages(),
    override val liveId: Long? = null,
    val packets: List<PacketDigest>? = null,
    override val advisors: List<Name> = listOf(),
    override val highlightedFields: List<HighlightedFields>? = listOf(),
    override val networkProvider: String? = null,
    override val forKids: Boolean? = null
) : Entity, ProductDigest, LiveProduct, PacketAwareProduct {

    // Built from packets unless given explicitly in the serialized data
    override val packetInfoList: List<PacketInfoHolder>? =
        packets?.map { PacketInfoHolder(id = it.id, title = it.title) }
}
