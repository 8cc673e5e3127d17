package com.belmenix.playnow.model.serialization

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.DateTimeFormatterBuilder

/** Serializes date time represented as JSON primitive string with Europe/Warsaw timezone. */
@Serializer(forClass = LocalDateTime::class)
object PlayNowDateTimeSerializer : KSerializer<ZonedDateTime> {

    private val zone = ZoneId.of("Europe/Warsaw")

    /**
     * A space separates date and time; seconds and fraction are optional on parse.
     */
    private val formatter: DateTimeFormatter =
        DateTimeFormatterBuilder().parseCaseInsensitive()
            .append(DateTimeFormatter.ISO_LOCAL_DATE)
            .appendLiteral(' ')
            .append(DateTimeFormatter.ISO_LOCAL_TIME)
            .toFormatter()

    override fun deserialize(decoder: Decoder): ZonedDateTime {
        // The text has no offset, so it is read as Warsaw wall time; atZone moves gap times
        // forward.
        return formatter.parse(decoder.decodeString(), LocalDateTime.FROM)
            .atZone(zone)
    }

    override fun serialize(encoder: Encoder, value: ZonedDateTime) {
        // Writes wall time only; the value is converted to Warsaw first, then the zone is dropped.
        encoder.encodeString(formatter.format(value.withZoneSameInstant(zone)))
    }
}
