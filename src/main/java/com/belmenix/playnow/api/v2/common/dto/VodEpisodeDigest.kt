/*
 * Holds one video-on-demand episode as a kotlinx-serializable data class, in which only id and
 * title are required and every other field falls back to a default. It implements several product
 * interfaces. It also exposes its packets as PacketInfoHolder values that are built lazily, once
 * per instance.
 */
package com.belmenix.playnow.api.v2.common.dto

import app.list2.ListItem
import app.serialization2.MinuteDurationSerializer
import app.serialization2.YearSerializer
import kotlinx.serialization.Serializable
import org.threeten.bp.Duration
import org.threeten.bp.Year

@Serializable data class VodEpisodeDigest(
    override val id: Long,
    override val title: String,
    override val type: EntityType = EntityType.VOD_EPISODE,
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
    val episode: Long? = null,
    val season: VodSeason? = null,
    override val schedules: Schedule = Schedule.empty(),
    val packets: List<PacketDigest>? = null,
    val collectionIds: List<Long>? = null,
    override val advisors: List<Name> = emptyList(),
    override val highlightedFields: List<HighlightedFields>? = emptyList(),
    override val networkProvider: String? = null,
    override val forKids : Boolean? = null,
    override val adult: Boolean? = null,
) : Entity, ProductDigest, LiveProduct, PacketAwareProduct {

    // A delegated property has no backing field, so kotlinx.serialization skips it. The list is
    // null when packets is null and empty when packets is empty.
    override val packetInfoList: List<PacketInfoHolder>? by lazy {
        packets?.map { packet ->
            PacketInfoHolder(packet.id, packet.title)
        }
    }

    // Serialized, but not part of equals/hashCode/toString/copy
    var serial: VodSerial? = null

    // Like serial, this is a body property with a default, so copy() does not carry it over.
    var seasonNumber: Long? = null

    // Uses Entity's itemEquals out of the several interfaces this class implements.
    override fun itemEquals(other: ListItem): Boolean {
        return super<Entity>.itemEquals(other)
    }

    /** The lazy values under the names VodEpisodeDigestSupplier calls. */
    companion object {
        /**
         * Both functions return the same cached list, and whichever is called first triggers the
         * lazy build.
         */
        @JvmStatic fun mapPacketsToInfo(digest: VodEpisodeDigest) = digest.packetInfoList
        @JvmStatic fun mapPacketsToInfoDelegate(digest: VodEpisodeDigest) = digest.packetInfoList
    }
}
