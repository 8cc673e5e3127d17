/*
 * A VOD item as decoded from the API, with its credits, images, seasons, schedules and packets,
 * implementing the shared product interfaces. Duration and year use custom serializers, and packet
 * info is derived lazily from packets.
 */
package com.belmenix.playnow.api.v2.common.dto

import kotlinx.serialization.Serializable
import org.threeten.bp.Duration
import org.threeten.bp.Year
import app.serialization2.MinuteDurationSerializer
import app.serialization2.YearSerializer

/**
 * Fields with defaults may be absent from the input and then take those defaults, so lists and
 * image maps are empty rather than null.
 */
@Serializable
data class VodDigest(
    override val id: Long,
    override val title: String,
    override val type: EntityType = EntityType.VOD,
    override val description: String? = null,
    override val rating: Int? = null,
    override val genres: List<Name> = emptyList(),
    @Serializable(with = MinuteDurationSerializer::class)
    override val duration: Duration? = null,
    @Serializable(with = YearSerializer::class)
    override val year: Year? = null,
    val hd: Boolean = false,
    val actors: List<Name> = emptyList(),
    val directors: List<Name> = emptyList(),
    val scriptwriters: List<Name> = emptyList(),
    override val logos: Map<Image.Label, List<Image>> = noImages(),
    override val covers: Map<Image.Label, List<Image>> = noImages(),
    override val billboards: Map<Image.Label, List<Image>> = noImages(),
    val gallery: Map<Image.Label, List<Image>> = noImages(),
    val countries: List<Name> = emptyList(),
    val program: Boolean? = null,
    override val liveId: Long? = null,
    val aggregationProductId: Long? = null,
    val catchUpId: String? = null,
    val seasons: List<VodSeason> = emptyList(),
    override val schedules: Schedule = Schedule.empty(),
    val packets: List<PacketDigest>? = null,
    val collectionIds: List<Long>? = null,
    override val advisors: List<Name> = emptyList(),
    override val highlightedFields: List<HighlightedFields>? = emptyList(),
    override val networkProvider: String? = null,
    override val forKids: Boolean? = null,
    override val adult: Boolean? = null,
) : ProductDigest, LiveProduct, PacketAwareProduct {

    // Computed once on first access and cached. It stays null when packets is null, and is empty
    // when packets is empty. Being a delegated body property, it is left out of serialization,
    // equals and copy.
    override val packetInfoList by lazy { packets?.map { PacketInfoHolder(it.id, it.title) } }

    /** The lazy values under the names VodDigestSupplier calls. */
    companion object {
        /**
         * Both functions return the same cached list from the digest's lazy property.
         */
        @JvmStatic fun buildPacketInfoList(digest: VodDigest) = digest.packetInfoList
        @JvmStatic fun buildPacketInfoListFromPackets(digest: VodDigest) = digest.packetInfoList
    }
}
