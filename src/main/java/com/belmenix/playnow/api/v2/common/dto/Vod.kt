/*
 * Describes one video-on-demand entry as decoded from JSON by kotlinx.serialization. Date-time,
 * minute-duration, year and URL fields go through the named custom serializers. Most fields
 * default to null, false, empty collections or empty image maps, so sparse payloads still decode.
 * Packets are turned lazily into PacketInfoHolder values, which Java callers can also reach
 * through the companion's static functions.
 */
package com.belmenix.playnow.api.v2.common.dto

import app.serialization2.MinuteDurationSerializer
import app.serialization2.YearSerializer
import com.belmenix.playnow.model.serialization.PlayNowDateTimeSerializer
import com.belmenix.playnow.model.serialization.SchemeRepairingHttpUrlSerializer
import kotlinx.serialization.Serializable
import okhttp3.HttpUrl
import org.threeten.bp.Duration
import org.threeten.bp.Year
import org.threeten.bp.ZonedDateTime

/**
 * Each constructor parameter with a default is optional in the input and takes that default when
 * its key is absent. A key present with an explicit null still yields null on nullable fields, so
 * highlightedFields can be either an empty list or null.
 */
@Serializable
data class Vod(
    override val id: Long,
    override val title: String,
    override val type: EntityType = EntityType.VOD,
    val subtitle: String? = null,
    override val description: String? = null,
    @Serializable(PlayNowDateTimeSerializer::class) val createdAt: ZonedDateTime? = null,
    @Serializable(PlayNowDateTimeSerializer::class) val modifiedAt: ZonedDateTime? = null,
    @Serializable(PlayNowDateTimeSerializer::class) val deletedAt: ZonedDateTime? = null,
    override val rating: Int? = null,
    val categories: List<Category> = listOf(),
    override val schedules: Schedule = Schedule.empty(),
    override val genres: List<Name> = listOf(),
    val provider: Name? = null,
    @Serializable(MinuteDurationSerializer::class) override val duration: Duration? = null,
    @Serializable(YearSerializer::class) override val year: Year? = null,
    @Serializable(PlayNowDateTimeSerializer::class) val validSince: ZonedDateTime? = null,
    @Serializable(PlayNowDateTimeSerializer::class) val validTill: ZonedDateTime? = null,
    val originalTitle: String? = null,
    @Serializable(SchemeRepairingHttpUrlSerializer::class) val shareUrl: HttpUrl? = null,
    override val hd: Boolean = false,
    override val actors: List<Name> = listOf(),
    override val directors: List<Name> = listOf(),
    override val scriptwriters: List<Name> = listOf(),
    override val logos: Map<Image.Label, List<Image>> = noImages(),
    override val covers: Map<Image.Label, List<Image>> = noImages(),
    override val billboards: Map<Image.Label, List<Image>> = noImages(),
    val gallery: Map<Image.Label, List<Image>> = noImages(),
    override val countries: List<Name> = listOf(),
    val awards: List<Name> = listOf(),
    val movie: Boolean? = null,
    val trailer: Boolean? = null,
    val program: Boolean? = null,
    override val liveId: Long? = null,
    val aggregationProductId: Long? = null,
    @Serializable(PlayNowDateTimeSerializer::class) val since: ZonedDateTime? = null,
    @Serializable(PlayNowDateTimeSerializer::class) val till: ZonedDateTime? = null,
    val externalUid: String? = null,
    val externalContentUid: String? = null,
    val externalBasecontentUid: String? = null,
    val catchUpId: String? = null,
    val packets: List<PacketDigest>? = null,
    val collectionIds: List<Long>? = null,
    override val advisors: List<Name> = listOf(),
    override val highlightedFields: List<HighlightedFields>? = listOf(),
    override val networkProvider: String? = null,
    override val forKids: Boolean? = null,
    override val adult: Boolean? = null,
) : Entity, ProductDetails, LiveProduct, PacketAwareProduct {

    // Built on first access and cached for this instance. A delegated property has no backing
    // field, so the serializer neither reads nor writes it.
    override val packetInfoList by lazy {
        // Null packets give a null result and an empty list gives an empty list. For example, one
        // digest with id 5 and title "A" becomes one PacketInfoHolder(5, "A").
        packets?.map {
            PacketInfoHolder(it.id, it.title)
        }
    }

    /** The lazy values under the names VodSupplier calls. */
    companion object {
        /**
         * Both functions return the same cached list. Whichever is called first triggers the lazy
         * build.
         */
        @JvmStatic fun buildPacketInfoList(vod: Vod) = vod.packetInfoList
        @JvmStatic fun buildPacketInfoListFromPackets(vod: Vod) = vod.packetInfoList
    }
}
