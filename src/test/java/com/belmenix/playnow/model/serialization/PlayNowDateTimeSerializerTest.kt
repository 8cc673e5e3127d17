package com.belmenix.playnow.model.serialization

import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

class PlayNowDateTimeSerializerTest {

    private fun read(text: String) = Json.decodeFromString(PlayNowDateTimeSerializer, Json.encodeToString(String.serializer(), text))

    @Test
    fun backendTimesAreWarsawWallTimeWithOptionalSeconds() {
        val warsaw = ZoneId.of("Europe/Warsaw")

        assertEquals(ZonedDateTime.of(2026, 1, 10, 20, 15, 0, 0, warsaw), read("2026-01-10 20:15"))
        assertEquals("+02:00", read("2026-07-10 20:15:30").offset.id)
        // a time that the spring change skips is moved forward by the gap
        assertEquals(ZonedDateTime.of(2026, 3, 29, 3, 30, 0, 0, warsaw), read("2026-03-29 02:30:00"))
        // writing gives the Warsaw wall time of the same instant, whatever the zone
        val utc = ZonedDateTime.of(2026, 1, 10, 20, 15, 0, 0, ZoneId.of("UTC"))
        assertEquals("\"2026-01-10 21:15:00\"", Json.encodeToString(PlayNowDateTimeSerializer, utc))
    }
}
