/*
 * Decodes full product details by reading the JSON object's "type" string and passing the whole
 * object to one concrete serializer: Vod, VodSerial, VodEpisode or Tvod. Each of those types adds
 * cast, country, director, writer and HD data to the ProductDigest fields it inherits.
 */
package com.belmenix.playnow.api.v2.common.dto

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

@Serializable(with = ProductDetails.Serializer::class)
sealed interface ProductDetails : ProductDigest {

    val actors: List<Name>
    val countries: List<Name>
    val directors: List<Name>
    val hd: Boolean
    val scriptwriters: List<Name>

    companion object Serializer : JsonContentPolymorphicSerializer<ProductDetails>(ProductDetails::class) {
        // A missing "type" key throws IllegalArgumentException. A name EntityType does not declare
        // makes valueOf throw. A declared name outside these four, such as LIVE, reaches the else
        // branch and throws.
        override fun selectDeserializer(element: JsonElement): DeserializationStrategy<ProductDetails> =
            when (val type = element.jsonObject["type"]?.jsonPrimitive?.content?.let { EntityType.valueOf(it) }
                ?: throw IllegalArgumentException("Type property not found")) {
                EntityType.VOD -> Vod.serializer()
                EntityType.VOD_SERIAL -> VodSerial.serializer()
                EntityType.VOD_EPISODE -> VodEpisode.serializer()
                EntityType.TVOD -> Tvod.serializer()
                else -> throw IllegalArgumentException("invalid type: $type")
            }
    }
}
