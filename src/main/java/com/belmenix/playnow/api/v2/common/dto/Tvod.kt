/*
 * Tvod is a kotlinx.serialization data class for one TVOD catalogue entry, implementing Entity and
 * ProductDetails through its override properties. Timestamps use PlayNowDateTimeSerializer,
 * duration uses MinuteDurationSerializer, and year uses YearSerializer instead of the library
 * defaults. Every other property is a plain value, a list of Name, or a map of images or videos,
 * with defaults for keys the input leaves out.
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
 * Only id and title have no default, so input missing either of them fails to decode with a
 * MissingFieldException. A missing type becomes EntityType.TVOD, and missing lists and maps become
 * empty. highlightedFields is nullable but defaults to an empty list, so an explicit null and an
 * absent key decode to different values. hd is a non-null Boolean defaulting to false, while uhd,
 * adult and forKids stay null when absent. Image maps are keyed by Image.Label; trailers is keyed
 * by plain String.
 */
@Serializable
data class Tvod(
    override val id: Long,
    override val title: String,
    override val type: EntityType = EntityType.TVOD,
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
    val categories: List<Category> = emptyList(),
    val rank: Long? = null,
    val originalTitle: String? = null,
    val shareUrl: String? = null,
    override val adult: Boolean? = null,
    override val hd: Boolean = false,
    val uhd: Boolean? = null,
    val tvodLabel: TvodLabel? = null,
    override val actors: List<Name> = emptyList(),
    override val directors: List<Name> = emptyList(),
    override val scriptwriters: List<Name> = emptyList(),
    val posters: Map<Image.Label, List<com.belmenix.playnow.api.v2.common.dto.Image>> = noImages(),
    override val covers: Map<Image.Label, List<com.belmenix.playnow.api.v2.common.dto.Image>> = noImages(),
    override val billboards: Map<Image.Label, List<com.belmenix.playnow.api.v2.common.dto.Image>> = noImages(),
    val gallery: Map<Image.Label, List<com.belmenix.playnow.api.v2.common.dto.Image>> = noImages(),
    val trailers: Map<String, List<com.belmenix.playnow.api.v2.common.dto.Video>> = emptyMap(),
    val movie: Boolean? = null,
    val trailer: Boolean? = null,
    override val countries: List<Name> = emptyList(),
    val awards: List<Name> = emptyList(),
    @Serializable(with = PlayNowDateTimeSerializer::class)
    val availableTill: ZonedDateTime? = null,
    val catchUpId: String? = null,
    val urlApp: String? = null,
    val urlWeb: String? = null,
    val barkerRank: Int? = null,
    val audioLanguages: List<Name> = emptyList(),
    val subtitleLanguages: List<Name> = emptyList(),
    override val advisors: List<Name> = emptyList(),
    override val highlightedFields: List<HighlightedFields>? = emptyList(),
    override val networkProvider: String? = null,
    override val forKids: Boolean? = null,
) : Entity, ProductDetails
