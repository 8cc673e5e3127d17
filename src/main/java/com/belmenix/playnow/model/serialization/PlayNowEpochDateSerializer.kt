/*
 * Converts between LocalDate and an epoch-millisecond number read in the Europe/Warsaw zone.
 * Decoding takes the Warsaw calendar date of the instant, and encoding writes the instant at which
 * that date starts in Warsaw.
 */
package com.belmenix.playnow.model.serialization

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime

/** Serializes date times represented as JSON primitive long with Europe/Warsaw zone timezone. */
@Serializer(forClass = LocalDate::class)
object PlayNowEpochDateSerializer : KSerializer<LocalDate> {

    private val zone = ZoneId.of("Europe/Warsaw")

    override fun deserialize(decoder: Decoder): LocalDate {
        // Every millisecond within one Warsaw day maps to the same date, so the time of day is
        // dropped.
        return ZonedDateTime.ofInstant(Instant.ofEpochMilli(decoder.decodeLong()), zone).toLocalDate()
    }

    override fun serialize(encoder: Encoder, value: LocalDate) {
        val ldt = value.atTime(LocalTime.MIDNIGHT).let {
            // A fixed offset has no transitions, so midnight can be used directly.
            if (zone is ZoneOffset) return@let it
            val transition = zone.rules.getTransition(it)
            // When midnight falls in a DST gap it does not exist, so the first valid time after
            // the gap is taken as the start of the day; in an overlap midnight is kept and
            // ZonedDateTime.of picks the earlier offset.
            if (transition != null && transition.isGap) transition.dateTimeAfter else it
        }
        encoder.encodeLong(ZonedDateTime.of(ldt, zone).toInstant().toEpochMilli())
    }
}
