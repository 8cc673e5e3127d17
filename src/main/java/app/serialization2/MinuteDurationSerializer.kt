/*
 * Writes a Duration as a whole number of minutes and rebuilds it with Duration.ofMinutes.
 */
package app.serialization2

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import org.threeten.bp.Duration

object MinuteDurationSerializer : KSerializer<Duration> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
        serialName = "MinuteDurationSerializer",
        kind = PrimitiveKind.LONG
    )

    override fun serialize(encoder: Encoder, value: Duration) {
        // toMinutes truncates, so 90 seconds is written as 1 and read back as 60 seconds.
        encoder.encodeLong(value.toMinutes())
    }

    override fun deserialize(decoder: Decoder): Duration {
        val durationMin = decoder.decodeLong()
        return Duration.ofMinutes(durationMin)
    }
}
