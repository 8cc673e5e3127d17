/*
 * Describes a promotion as a serializable entity: an id, an optional name, description and type, a
 * validity window whose bounds go through PlayNowDateTimeSerializer, and the product ids it
 * covers. Its identity comes from the id, and sameness checks are handed to FragmentUtils. The
 * nested PromotionType decodes any string leniently through its own serializer.
 */
package com.belmenix.playnow.api.v2.common.dto

import core.common.model.entity.Identifiable
import core.common.util.FragmentUtils
import com.belmenix.playnow.model.serialization.PlayNowDateTimeSerializer
import kotlinx.serialization.Serializable
import org.threeten.bp.ZonedDateTime

@Serializable
data class Promotion(
    val id: Long,
    val name: String? = null,
    val description: String? = null,
    val type: Type? = null,
    @Serializable(with = PlayNowDateTimeSerializer::class) val since: ZonedDateTime? = null,
    @Serializable(with = PlayNowDateTimeSerializer::class) val till: ZonedDateTime? = null,
    /** The products the promotion applies to. */
    val productIds: List<String> = emptyList(),
) : Identifiable {
    override fun entityId(): Any = id

    override fun isSameEntity(other: Identifiable): Boolean = FragmentUtils.isSameEntity(this, other)

    @Serializable
    enum class Type { FIRST_LOGIN, TRIAL, TRY_AND_BUY }

    /** The kind of the promotions the subscriber's promotion lists are grouped by. */
    @Serializable(with = PromotionType.Serializer::class)
    enum class PromotionType {
        VOUCHER,
        UNKNOWN;

        /** Reads the names in any letter case; unknown names become UNKNOWN. */
        object Serializer : kotlinx.serialization.KSerializer<PromotionType> {
            override val descriptor = kotlinx.serialization.descriptors.PrimitiveSerialDescriptor(
                "PromotionType", kotlinx.serialization.descriptors.PrimitiveKind.STRING
            )

            override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): PromotionType {
                // Upper-casing first lets "voucher" or "Voucher" match VOUCHER, while a name such
                // as "gift" matches no entry and falls back to UNKNOWN.
                val name = decoder.decodeString().uppercase()
                return entries.firstOrNull { it.name == name } ?: UNKNOWN
            }

            /**
             * Writes the constant's name, so a value decoded as UNKNOWN is written back as
             * "UNKNOWN" rather than the original text.
             */
            override fun serialize(encoder: kotlinx.serialization.encoding.Encoder, value: PromotionType) =
                encoder.encodeString(value.name)
        }
    }
}
