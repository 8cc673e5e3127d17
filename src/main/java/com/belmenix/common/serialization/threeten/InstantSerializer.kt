/*
 * Maps threeten Instants to strings for kotlinx.serialization; writing always gives ISO-8601 text,
 * so a value read from epoch milliseconds is written back in ISO form.
 */
package com.belmenix.common.serialization.threeten

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import org.threeten.bp.Instant

/**
 * An [Instant] as ISO-8601 text ("2020-01-02T03:04:05Z"); text made of digits only is read as
 * epoch milliseconds.
 */
object InstantSerializer : KSerializer<Instant> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("org.threeten.bp.Instant", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: Instant) = encoder.encodeString(value.toString())

    override fun deserialize(decoder: Decoder): Instant {
        val text = decoder.decodeString()
        // Digits are tried first, so "1577934245000" reads as 2020-01-02T03:04:05Z; any other text
        // goes to Instant.parse, which throws when it is not ISO-8601.
        return text.toLongOrNull()?.let { Instant.ofEpochMilli(it) } ?: Instant.parse(text)
    }
}
