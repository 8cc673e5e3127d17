/*
 * A serializable VOD episode record that fills the Entity, LiveProduct, ProductDetails and
 * PacketAwareProduct contracts and adds the fields only episodes carry. Date-time fields are read
 * and written by PlayNowDateTimeSerializer, while duration and year use their own serializers.
 * Packet info is built lazily from the packet digests, and the companion exposes it to static
 * callers.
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
 * Only season and serial have no default, so input missing either one fails to decode. The type
 * field defaults to VOD_EPISODE, and most collections default to empty lists.
 */
@Serializable
data class VodEpisode(
    override val id: Long,
    override val title: String,
    val subtitle: String? = null,
    override val description: String? = null,
    @Serializable(with = PlayNowDateTimeSerializer::class)
    val createdAt: ZonedDateTime? = null,
    @Serializable(with = PlayNowDateTimeSerializer::class)
    val modifiedAt: ZonedDateTime? = null,
    @Serializable(with = PlayNowDateTimeSerializer::class)
    val deletedAt: ZonedDateTime? = null,
    override val rating: Int? = null,

    override val type: EntityType = EntityType.VOD_EPISODE,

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
    val categories: List<Name> = listOf(),
    val originalTitle: String? = null,
    val shareUrl: String? = null,
    override val hd: Boolean = false,
    override val actors: List<Name> = listOf(),
    override val directors: List<Name> = listOf(),
    override val scriptwriters: List<Name> = listOf(),
    override val logos: Images = noImages(),
    override val covers: Images = noImages(),
    override val billboards: Images = noImages(),
    val gallery: Images = noImages(),
    override val countries: List<Name> = listOf(),
    val awards: List<Name> = listOf(),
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
    val episode: Long? = null,

    val season: VodSeason,
    val serial: Vod,

    val packets: List<PacketDigest>? = null,
    val collectionIds: List<Long>? = null,
    override val advisors: List<Name> = listOf(),
    override val highlightedFields: List<HighlightedFields>? = listOf(),
    override val networkProvider: String? = null,
    override val forKids: Boolean? = null,
    override val adult: Boolean? = null
) : Entity, LiveProduct, ProductDetails, PacketAwareProduct {
    // This property is built on first access and then cached, using the default synchronized lazy
    // mode. It sits in the class body, so equals, copy and serialization ignore it, and a copy
    // rebuilds it from its own packets.
    override val packetInfoList: List<PacketInfoHolder>? by lazy {
        // Null packets give a null list and an empty list gives an empty one. One digest with id 5
        // and title "X" becomes a single PacketInfoHolder(5, "X").
        packets?.map { PacketInfoHolder(it.id, it.title) }
    }

    /** The lazy values under the names VodEpisodeSupplier calls. */
    companion object {
        @JvmStatic fun packetInfoListOnInit(episode: VodEpisode) = episode.packetInfoList
        /**
         * Returns the same cached instance as packetInfoListOnInit.
         */
        @JvmStatic fun packetInfoListOf(episode: VodEpisode) = episode.packetInfoList
    }
}
