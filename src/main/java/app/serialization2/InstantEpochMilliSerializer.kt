/*
 * Writes an Instant as whole milliseconds since the Unix epoch and reads it back with
 * Instant.ofEpochMilli.
 */
package app.serialization2

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import org.threeten.bp.Instant

object InstantEpochMilliSerializer : KSerializer<Instant> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
        serialName = "InstantEpochMilliSerializer",
        kind = PrimitiveKind.LONG
    )

    override fun serialize(encoder: Encoder, value: Instant) {
        // toEpochMilli drops sub-millisecond precision, so 1.0000019 seconds after the epoch is
        // written as 1000 and read back as exactly 1 second.
        encoder.encodeLong(value.toEpochMilli())
    }

    override fun deserialize(decoder: Decoder): Instant {
        val instant = Instant.ofEpochMilli(decoder.decodeLong())
        return instant
    }
}
