/*
 * Holds one VOD serial as a kotlinx-serializable data class that implements Entity,
 * ProductDetails, LiveProduct and PacketAwareProduct. Every field except id and title has a
 * default, so input that omits them still decodes. Date-time, duration and year fields go through
 * the custom serializers named on them. The packet summary list is derived lazily from packets and
 * is the only member computed outside the constructor.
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
 * Only constructor properties are serialized and take part in equals, hashCode and copy. The
 * delegated packetInfoList has no backing field, so it is never written or read by the serializer.
 * The type field defaults to EntityType.VOD_SERIAL when it is absent from the input.
 */
@Serializable
data class VodSerial(
    override val id: Long,
    override val title: String,
    override val type: EntityType = EntityType.VOD_SERIAL,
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
    override val genres: List<Name> = emptyList(),
    val provider: Name? = null,
    @Serializable(with = MinuteDurationSerializer::class)
    override val duration: Duration? = null,
    @Serializable(with = YearSerializer::class)
    override val year: Year? = null,
    @Serializable(with = PlayNowDateTimeSerializer::class)
    val validSince: ZonedDateTime? = null,
    @Serializable(with = PlayNowDateTimeSerializer::class)
    val validTill: ZonedDateTime? = null,
    val categories: List<Name> = emptyList(),
    val originalTitle: String? = null,
    val shareUrl: String? = null,
    override val hd: Boolean = false,
    override val actors: List<Name> = emptyList(),
    override val directors: List<Name> = emptyList(),
    override val scriptwriters: List<Name> = emptyList(),
    override val logos: Map<Image.Label, List<Image>> = noImages(),
    override val covers: Map<Image.Label, List<Image>> = noImages(),
    override val billboards: Map<Image.Label, List<Image>> = noImages(),
    val gallery: Map<Image.Label, List<Image>> = noImages(),
    override val countries: List<Name> = emptyList(),
    val awards: List<Name> = emptyList(),
    val movie: Boolean? = null,
    val trailer: Boolean? = null,
    val program: Boolean? = null,
    override val liveId: Long? = null,
    val aggregationProductId: Long? = null,
    @Serializable(with = PlayNowDateTimeSerializer::class)
    val since: ZonedDateTime? = null,
    @Serializable(with = PlayNowDateTimeSerializer::class)
    val till: ZonedDateTime? = null,
    val externalUid: String? = null,
    val externalContentUid: String? = null,
    val externalBasecontentUid: String? = null,
    val catchUpId: String? = null,
    val seasons: List<VodSeason> = emptyList(),
    val packets: List<PacketDigest>? = null,
    val collectionIds: List<Long>? = null,
    override val advisors: List<Name> = emptyList(),
    override val highlightedFields: List<HighlightedFields>? = emptyList(),
    override val networkProvider: String? = null,
    override val forKids: Boolean? = null,
    override val adult: Boolean? = null,
) : Entity, ProductDetails, LiveProduct, PacketAwareProduct {
    // Computed once per instance on first access and then cached. Because the lazy delegate is
    // synchronized by default, concurrent first reads still build the list only once.
    override val packetInfoList: List<PacketInfoHolder>? by lazy {
        // Keeps the order and count of packets, turning each PacketDigest into a PacketInfoHolder
        // from its id and title. A null packets gives null here, and an empty list gives an empty
        // list.
        packets?.map { PacketInfoHolder(it.id, it.title) }
    }

    /** The lazy values under the names VodSerialSupplier calls. */
    companion object {
        /**
         * Both helpers return the same cached list, so the first call to either one triggers the
         * lazy computation.
         */
        @JvmStatic fun buildPacketInfoListFromDelegate(serial: VodSerial) = serial.packetInfoList
        @JvmStatic fun buildPacketInfoList(serial: VodSerial) = serial.packetInfoList
    }
}
