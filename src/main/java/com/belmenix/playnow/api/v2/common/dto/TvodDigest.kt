/*
 * A kotlinx-serializable summary record for one item of type TVOD, implementing the Entity,
 * ProductDigest and MovieProduct contracts through overridden properties and adding its own cast,
 * language, rank and label fields. Only id and title are required; the type defaults to
 * EntityType.TVOD and the duration and year go through custom serializers.
 */
package com.belmenix.playnow.api.v2.common.dto

import kotlinx.serialization.Serializable
import org.threeten.bp.Duration
import org.threeten.bp.Year
import app.serialization2.MinuteDurationSerializer
import app.serialization2.YearSerializer

/**
 * Every property except id and title has a default, so kotlinx.serialization treats those keys as
 * optional and decodes a payload holding only id and title. Note that hd falls back to false while
 * uhd stays null, and highlightedFields is null only when given explicitly.
 */
@Serializable
data class TvodDigest(
        override val id: Long,
        override val title: String,
        override val type: EntityType = EntityType.TVOD,
        override val description: String? = null,
        override val rating: Int? = null,
        override val genres: List<Name> = emptyList(),
        @Serializable(with = MinuteDurationSerializer::class)
        override val duration: Duration? = null,
        @Serializable(with = YearSerializer::class)
        override val year: Year? = null,
        override val adult: Boolean? = null,
        val rank: Long? = null,
        val hd: Boolean = false,
        val uhd: Boolean? = null,
        val tvodLabel: TvodLabel? = null,
        val originalTitle: String? = null,
        val actors: List<Name> = emptyList(),
        val directors: List<Name> = emptyList(),
        val scriptwriters: List<Name> = emptyList(),
        override val posters: Map<Image.Label, List<Image>> = noImages(),
        override val covers: Map<Image.Label, List<Image>> = noImages(),
        override val billboards: Map<Image.Label, List<Image>> = noImages(),
        val countries: List<Name> = emptyList(),
        val audioLanguages: List<Name> = emptyList(),
        val subtitleLanguages: List<Name> = emptyList(),
        override val schedules: Schedule = Schedule.empty(),
        override val advisors: List<Name> = emptyList(),
        override val highlightedFields: List<HighlightedFields>? = emptyList(),
        override val networkProvider: String? = null,
        override val forKids: Boolean? = null
) : Entity, ProductDigest, MovieProduct
