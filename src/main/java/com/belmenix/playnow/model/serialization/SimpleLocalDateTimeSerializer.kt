/*
 * Converts between LocalDateTime and a string made of an ISO date and an ISO time joined by a
 * space, with no zone attached.
 */
package com.belmenix.playnow.model.serialization

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.DateTimeFormatterBuilder

@Serializer(forClass = LocalDateTime::class)
object SimpleLocalDateTimeSerializer : KSerializer<LocalDateTime> {

    /**
     * Seconds and the fraction are optional when parsing, so both "…-07 10:15" and "…-07
     * 10:15:30.5" are accepted.
     */
    private val formatter: DateTimeFormatter =
        DateTimeFormatterBuilder().parseCaseInsensitive()
            .append(DateTimeFormatter.ISO_LOCAL_DATE)
            .appendLiteral(' ')
            .append(DateTimeFormatter.ISO_LOCAL_TIME)
            .toFormatter()

    /**
     * Text using a "T" separator or carrying a zone suffix throws DateTimeParseException.
     */
    override fun deserialize(decoder: Decoder): LocalDateTime {
        return formatter.parse(decoder.decodeString(), LocalDateTime.FROM)
    }

    override fun serialize(encoder: Encoder, value: LocalDateTime) {
        // Seconds are always written, and the fraction only when nanos are non-zero, so 10:15
        // comes out as "10:15:00".
        encoder.encodeString(formatter.format(value))
    }
}
