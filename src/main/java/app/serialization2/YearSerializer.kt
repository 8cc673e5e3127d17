/*
 * Writes a Year as its int value and rebuilds it with Year.of.
 */
package app.serialization2

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import org.threeten.bp.Year

object YearSerializer : KSerializer<Year> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
        serialName = "YearSerializer",
        kind = PrimitiveKind.INT
    )

    override fun serialize(encoder: Encoder, value: Year) {
        encoder.encodeInt(value.`getValue`())
    }

    /**
     * Year.of throws DateTimeException for a number outside the range Year supports, so
     * out-of-range input fails when it is read.
     */
    override fun deserialize(decoder: Decoder): Year = Year.of(decoder.decodeInt())
}
