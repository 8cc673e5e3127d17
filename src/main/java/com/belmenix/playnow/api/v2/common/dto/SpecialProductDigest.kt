/*
 * Describes a special product as a serializable digest that fits the shared Entity and
 * ProductDigest contracts. Constructor values carry its identity, validity window and quantity,
 * and type defaults to SPECIAL. Members the contracts require but a special product lacks get
 * fixed empty or null values.
 */
package com.belmenix.playnow.api.v2.common.dto

import com.belmenix.playnow.model.serialization.PlayNowDateTimeSerializer
import kotlinx.serialization.Serializable
import org.threeten.bp.Duration
import org.threeten.bp.Year
import org.threeten.bp.ZonedDateTime

@Serializable
data class SpecialProductDigest(
    override val id: Long,
    override val title: String,
    override val type: EntityType = EntityType.SPECIAL,
    val active: Boolean? = null,
    val available: Boolean? = null,
    @Serializable(with = PlayNowDateTimeSerializer::class)
    val validSince: ZonedDateTime? = null,
    @Serializable(with = PlayNowDateTimeSerializer::class)
    val validTill: ZonedDateTime? = null,
    val specialType: SpecialProduct.Type,
    val quantityType: String? = null,
    val quantity: Long? = null,
    override val networkProvider: String? = null,
    override val forKids: Boolean? = null,
) : Entity, ProductDigest {
    // Serialized, but not part of equals/hashCode/toString/copy.
    override var genres: List<Name>? = null
        /**
         * Code outside this class can read genres but not reassign it, and it starts as null.
         */
        private set
    override val schedules: Schedule = Schedule.empty()
    override var adult: Boolean? = null
        private set
    override val advisors: List<Name> = emptyList()
    override val highlightedFields: List<HighlightedFields>? = emptyList()

    /**
     * Getter-only properties have no backing field, so kotlinx.serialization neither writes nor
     * reads them, and each access evaluates the getter again.
     */
    override val billboards: Map<Image.Label, List<Image>> get() = noImages()
    override val covers: Map<Image.Label, List<Image>> get() = noImages()
    override val description: String? get() = null
    override val duration: Duration? get() = null
    override val rating: Int? get() = null
    override val year: Year? get() = null

    /** The fixed number of points this special product stands for (its quantity). */
    val fixedMbsPoints: Long? get() = quantity
}
