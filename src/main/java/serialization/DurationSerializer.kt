/*
 * Writes a Duration as a long count of whole seconds and reads it back from that count.
 */
package serialization

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import org.threeten.bp.Duration

/** A [Duration] as a whole number of seconds. */
object DurationSerializer : KSerializer<Duration> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("org.threeten.bp.Duration", PrimitiveKind.LONG)

    /**
     * value.seconds drops the fraction: 1.9 s is written as 1, and -0.5 s is written as -1.
     */
    override fun serialize(encoder: Encoder, value: Duration) = encoder.encodeLong(value.seconds)

    override fun deserialize(decoder: Decoder): Duration = Duration.ofSeconds(decoder.decodeLong())
}
