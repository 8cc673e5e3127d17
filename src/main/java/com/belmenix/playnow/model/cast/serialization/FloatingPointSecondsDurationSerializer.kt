/*
 * Maps Duration to a floating-point number of seconds and back. Decoding rounds to the nearest
 * millisecond, so 1.0004 becomes 1000 ms. Encoding divides milliseconds by 1000, so 2500 ms
 * becomes 2.5.
 */
package com.belmenix.playnow.model.cast.serialization

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import org.threeten.bp.Duration
import kotlin.math.roundToLong

@Serializer(forClass = Duration::class)
object FloatingPointSecondsDurationSerializer : KSerializer<Duration> {
    override fun deserialize(decoder: Decoder): Duration =
        Duration.ofMillis((decoder.decodeDouble() * 1000.0).roundToLong())

    override fun serialize(encoder: Encoder, value: Duration) =
        encoder.encodeDouble(value.toMillis() / 1000.0)
}
