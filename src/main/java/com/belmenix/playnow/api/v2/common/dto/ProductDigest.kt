/*
 * Defines the common shape of any product that lists and searches return, and chooses its concrete
 * decoder from the JSON "type" string. The serializer maps that string with EntityType.valueOf and
 * sends the whole object to the serializer for that type. Eleven type names lead to ten
 * serializers, because VOD and VOD_SERIAL share one. Most fields are nullable, but billboards and
 * covers are always present as maps.
 */
package com.belmenix.playnow.api.v2.common.dto

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.threeten.bp.Duration
import org.threeten.bp.Year

@Serializable(with = ProductDigest.Serializer::class)
interface ProductDigest : Entity {

    val adult: Boolean?
    val advisors: List<Name>?
    val billboards: Map<Image.Label, List<Image?>>
    val covers: Map<Image.Label, List<Image>>
    val description: String?
    val duration: Duration?
    val forKids: Boolean?
    val genres: List<Name>?
    val highlightedFields: List<HighlightedFields>?
    val networkProvider: String?
    val rating: Int?
    val schedules: Schedule?
    val year: Year?

    companion object Serializer : JsonContentPolymorphicSerializer<ProductDigest>(ProductDigest::class) {
        // A missing "type" key throws IllegalArgumentException. A name EntityType does not declare
        // makes valueOf throw. A declared name that is not listed here falls to the else branch
        // and also throws.
        override fun selectDeserializer(element: JsonElement): KSerializer<out ProductDigest> =
            when (val type = element.jsonObject["type"]?.jsonPrimitive?.content?.let { EntityType.valueOf(it) }
                ?: throw IllegalArgumentException("Type property not found")) {
                EntityType.LIVE -> LiveDigest.serializer()
                EntityType.TVOD -> TvodDigest.serializer()
                EntityType.VOD -> VodDigest.serializer()
                // Serials use the plain VOD digest decoder, so a serial decodes as a VodDigest and
                // not as a separate type.
                EntityType.VOD_SERIAL -> VodDigest.serializer()
                EntityType.VOD_EPISODE -> VodEpisodeDigest.serializer()
                EntityType.SPECIAL -> SpecialProductDigest.serializer()
                EntityType.PRICE_STRATEGY -> PriceStrategy.serializer()
                EntityType.BANNER -> Banner.serializer()
                EntityType.PACKET -> PacketDigest.serializer()
                EntityType.EPG_ITEM -> EpgItem.serializer()
                EntityType.ICON -> IconDigest.serializer()
                else -> throw IllegalArgumentException("invalid type $type")
            }
    }
}

/** A product as the lists and searches return it: any kind of [ProductDigest]. */
typealias Product = ProductDigest
