/*
 * Describes a price strategy as a serializable catalog entry that is both an Entity and a
 * ProductDigest, adding timestamps, a provider, a validity window and a strategy type. Timestamps
 * and the validity bounds are encoded with PlayNowDateTimeSerializer, duration with
 * MinuteDurationSerializer and year with YearSerializer.
 */
package com.belmenix.playnow.api.v2.common.dto

import app.serialization2.MinuteDurationSerializer
import app.serialization2.YearSerializer
import com.belmenix.playnow.model.serialization.PlayNowDateTimeSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import org.threeten.bp.Duration
import org.threeten.bp.Year
import org.threeten.bp.ZonedDateTime

/**
 * Only id and title lack defaults, so they are the only keys a payload must carry. Every other
 * property falls back to null, an empty list, noImages() or Schedule.empty(). type defaults to
 * PRICE_STRATEGY, so decoded instances carry that tag even when the key is absent.
 */
@Serializable
data class PriceStrategy(
    override val id: Long,
    override val title: String,
    override val type: EntityType = EntityType.PRICE_STRATEGY,
    override val description: String? = null,
    override val rating: Int? = null,
    override val genres: List<Name> = emptyList(),
    @Serializable(with = MinuteDurationSerializer::class)
    override val duration: Duration? = null,
    @Serializable(with = YearSerializer::class)
    override val year: Year? = null,
    override val billboards: Map<Image.Label, List<Image>> = noImages(),
    override val covers: Map<Image.Label, List<Image>> = noImages(),
    override val schedules: Schedule = Schedule.empty(),
    override val advisors: List<Name> = emptyList(),
    override val highlightedFields: List<HighlightedFields>? = emptyList(),
    val subtitle: String? = null,
    @Serializable(with = PlayNowDateTimeSerializer::class)
    val createdAt: ZonedDateTime? = null,
    @Serializable(with = PlayNowDateTimeSerializer::class)
    val modifiedAt: ZonedDateTime? = null,
    @Serializable(with = PlayNowDateTimeSerializer::class)
    val deletedAt: ZonedDateTime? = null,
    val provider: Name? = null,
    @Serializable(with = PlayNowDateTimeSerializer::class)
    val validSince: ZonedDateTime? = null,
    @Serializable(with = PlayNowDateTimeSerializer::class)
    val validTill: ZonedDateTime? = null,
    val strategyType: Type? = null,
    override val forKids: Boolean? = null,
) : Entity, ProductDigest {

    // Serialized, but not part of equals/hashCode/toString/copy
    override var adult: Boolean? = null
    override var networkProvider: String? = null

    @Serializable(with = Type.Companion::class)
    enum class Type {
        DEFAULT, SUBSCRIBER, UNKNOWN;

        /**
         * The companion object is the serializer that the annotation on Type names. It delegates
         * all encoding and decoding to a BaseEnumSerializer built from the Type class and UNKNOWN.
         */
        companion object : KSerializer<Type> by BaseEnumSerializer(Type::class, UNKNOWN)
    }
}
