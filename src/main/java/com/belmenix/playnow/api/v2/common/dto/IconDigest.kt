/*
 * Models an icon entry that serves as both an Entity and a ProductDigest, holding image maps,
 * optional descriptive metadata and an optional link target: a product, a category or an
 * aggregation product. kotlinx.serialization encodes it, and Year and Duration use their own
 * serializers.
 */
package com.belmenix.playnow.api.v2.common.dto

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import app.list2.ListItem
import org.threeten.bp.Duration
import org.threeten.bp.Year
import serialization.DurationSerializer
import app.serialization2.YearSerializer

/**
 * Every property except id and title has a default, so input that omits them still decodes, and
 * type falls back to EntityType.ICON.
 */
@Serializable
data class IconDigest(
    override val type: EntityType = EntityType.ICON,
    override val id: Long,
    override val title: String,
    override val adult: Boolean? = null,
    override val rating: Int? = null,
    override val forKids: Boolean? = null,
    override val billboards: Map<Image.Label, List<Image>> = noImages(),
    override val covers: Map<Image.Label, List<Image>> = noImages(),
    override val genres: List<Name>? = emptyList(),
    override val schedules: Schedule? = null,
    override val description: String? = null,
    @Serializable(with = YearSerializer::class)
    override val year: Year? = null,
    @Serializable(with = DurationSerializer::class)
    override val duration: Duration? = null,
    override val advisors: List<Name>? = emptyList(),
    override val highlightedFields: List<HighlightedFields>? = emptyList(),
    override val networkProvider: String? = null,
    val icons: Map<Image.Label, List<Image>> = noImages(),
    val targetType: TargetTypeProduct? = null,
    val targetProduct: ProductDigest? = null,
    val targetCategory: Category? = null,
    val aggregationProduct: ProductDigest? = null,
) : Entity, ProductDigest {

    /**
     * Uses Entity's itemEquals instead of ProductDigest's, so list item comparison follows
     * Entity's rule.
     */
    override fun itemEquals(other: ListItem): Boolean = super<Entity>.itemEquals(other)

    /**
     * The enum's serializer is its own companion object, which delegates to BaseEnumSerializer.
     */
    @Serializable(with = TargetTypeProduct.Companion::class)
    enum class TargetTypeProduct {
        // UNKNOWN must remain, because the companion passes it to BaseEnumSerializer as the
        // fallback.
        PRODUCT, CATEGORY, UNKNOWN;

        // Unrecognised values fall back to UNKNOWN
        companion object : KSerializer<TargetTypeProduct> by BaseEnumSerializer(TargetTypeProduct::class, UNKNOWN)
    }
}
