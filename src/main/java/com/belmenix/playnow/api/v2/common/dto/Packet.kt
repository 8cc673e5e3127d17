/*
 * Packet models a packet entity as a kotlinx.serialization data class that implements Entity, with
 * its type fixed by default to EntityType.PACKET. The three nested enums type its packetType,
 * family and deactivationMode fields.
 */
package com.belmenix.playnow.api.v2.common.dto

import com.belmenix.playnow.model.serialization.PlayNowDateTimeSerializer
import kotlinx.serialization.Serializable
import org.threeten.bp.ZonedDateTime

/**
 * Only id and title lack defaults, so decoding needs those keys; any other missing key takes its
 * null, empty or noImages() default. The ZonedDateTime fields name PlayNowDateTimeSerializer
 * because kotlinx.serialization has no built-in serializer for the threeten type.
 */
@Serializable
data class Packet(
    override val id: Long,
    override val title: String,
    override val type: EntityType = EntityType.PACKET,
    val subtitle: String? = null,
    val description: String? = null,
    @Serializable(with = PlayNowDateTimeSerializer::class)
    val createdAt: ZonedDateTime? = null,
    @Serializable(with = PlayNowDateTimeSerializer::class)
    val modifiedAt: ZonedDateTime? = null,
    @Serializable(with = PlayNowDateTimeSerializer::class)
    val deletedAt: ZonedDateTime? = null,
    val rating: Int? = null,
    val schedules: ScheduleList = ScheduleList.empty(),
    val genres: List<Name> = emptyList(),
    val provider: Name? = null,
    val duration: Long? = null,
    val year: Long? = null,
    @Serializable(with = PlayNowDateTimeSerializer::class)
    val validSince: ZonedDateTime? = null,
    @Serializable(with = PlayNowDateTimeSerializer::class)
    val validTill: ZonedDateTime? = null,
    @Serializable(with = PlayNowDateTimeSerializer::class)
    val availableTill: ZonedDateTime? = null,
    val logos: Map<Image.Label, List<Image>> = noImages(),
    val covers: Map<Image.Label, List<Image>> = noImages(),
    val billboards: Map<Image.Label, List<Image>> = noImages(),
    val products: List<Product> = emptyList(),
    val promotion: Promotion? = null,
    val playPacketId: Long? = null,
    val code: String? = null,
    val family: Family? = null,
    val playPacketType: PlayPacket.Type? = null,
    val price: Long? = null,
    val priceWithVat: Long? = null,
    val parentCode: String? = null,
    val packetId: Long? = null,
    val packetType: Type? = null,
    val deactivationMode: DeactivationMode? = null,
    val recommendationSectionId: Int? = null,
    val link: String? = null,
) : Entity {

    /**
     * This nested Type is what packetType uses; playPacketType uses PlayPacket.Type instead.
     */
    @Serializable
    enum class Type { PLAY_PACKET, COLLECTION }

    /**
     * Enum values are matched by constant name, so a name not listed here makes decoding fail
     * unless the Json instance is set to tolerate it.
     */
    @Serializable
    enum class Family { DEFAULT, NORMAL, FUT, BUSINESS, ALL, TV_BOX, UNLOGGED, START }

    /**
     * Read through the nullable deactivationMode field, where null means no mode was given.
     */
    @Serializable
    enum class DeactivationMode { INSTANT, CYCLE_END }

}
