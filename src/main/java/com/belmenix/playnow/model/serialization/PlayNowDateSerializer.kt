/*
 * Converts between LocalDate and a year-month-day string, using one formatter in both directions
 * so a value round-trips unchanged.
 */
package com.belmenix.playnow.model.serialization

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

/** Serializes dates represented as JSON primitive strings (yyyy-mm-dd). */
@Serializer(forClass = LocalDate::class)
object PlayNowDateSerializer : KSerializer<LocalDate> {

    /**
     * MM is the month, not minutes, and fields are zero-padded, so month 3 day 7 appear as 03 and
     * 07.
     */
    private val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")

    override fun deserialize(decoder: Decoder): LocalDate {
        // Text not matching the pattern throws DateTimeParseException; there is no null fallback
        // here.
        return formatter.parse(decoder.decodeString(), LocalDate.FROM)
    }

    override fun serialize(encoder: Encoder, value: LocalDate) {
        encoder.encodeString(formatter.format(value))
    }
}
