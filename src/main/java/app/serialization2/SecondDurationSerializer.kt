/*
 * Writes a Duration as a whole number of seconds and rebuilds it with Duration.ofSeconds.
 */
package app.serialization2

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import org.threeten.bp.Duration

object SecondDurationSerializer : KSerializer<Duration> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
        serialName = "SecondDurationSerializer",
        kind = PrimitiveKind.LONG
    )

    override fun serialize(encoder: Encoder, value: Duration) {
        // getSeconds drops the nanosecond part, so 1.9 seconds is written as 1 and read back as
        // exactly 1 second. For -0.5 seconds it writes -1, because the nanosecond part is always
        // kept non-negative.
        encoder.encodeLong(value.`getSeconds`())
    }

    override fun deserialize(decoder: Decoder): Duration {
        val durationSeconds = decoder.decodeLong()
        return Duration.ofSeconds(durationSeconds)
    }
}
