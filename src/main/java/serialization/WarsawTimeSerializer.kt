/*
 * Converts epoch seconds to and from Europe/Warsaw wall-clock text, written as an ISO date, a
 * space and an ISO time, so the text carries no offset. On reading, a time in the autumn overlap
 * takes the earlier offset, a time in the spring gap is shifted forward, and toEpochSecond drops
 * any fraction of a second.
 */
package serialization

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.DateTimeFormatterBuilder

object WarsawTimeSerializer : KSerializer<Long> {

    private val zone = ZoneId.of("Europe/Warsaw")

    /**
     * Parsing ignores letter case. Seconds and fractions in the time part are optional, so a time
     * with only hours and minutes is accepted.
     */
    private val formatter = DateTimeFormatterBuilder()
        .parseCaseInsensitive()
        .append(DateTimeFormatter.ISO_LOCAL_DATE)
        .appendLiteral(' ')
        .append(DateTimeFormatter.ISO_LOCAL_TIME)
        .toFormatter()

    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("ToEpochSecSerializer", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): Long {
        val input = decoder.decodeString()
        val local = LocalDateTime.parse(input, formatter)
        return ZonedDateTime.ofLocal(local, zone, null).toEpochSecond()
    }

    override fun serialize(encoder: Encoder, value: Long) {
        val instant = Instant.ofEpochSecond(value)
        val dateTime = ZonedDateTime.ofInstant(instant, zone)
        val text = formatter.format(dateTime)

        encoder.encodeString(text)
    }
}
