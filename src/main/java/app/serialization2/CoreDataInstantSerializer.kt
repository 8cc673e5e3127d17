/*
 * Stores an Instant as one long and reads it back. Writing delegates to coreDataEpochMilli.
 * Reading treats the long as milliseconds added to ReferenceInstants.REFERENCE_INSTANT.
 */
package app.serialization2

import app.common.coreDataEpochMilli
import app.time.ReferenceInstants
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import org.threeten.bp.Duration
import org.threeten.bp.Instant

/**
 * Serializes an [Instant] as a millisecond offset from [ReferenceInstants.REFERENCE_INSTANT].
 */
object CoreDataInstantSerializer : KSerializer<Instant> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
        serialName = "CoreDataEpochMilliInstantSerializer",
        kind = PrimitiveKind.LONG
    )

    override fun serialize(encoder: Encoder, value: Instant) {
        encoder.encodeLong(coreDataEpochMilli(value))
    }

    override fun deserialize(decoder: Decoder): Instant {
        // A negative count gives an instant before the reference, and a count of 1500 adds 1.5
        // seconds.
        val differenceMs = Duration.ofMillis(decoder.decodeLong())
        return ReferenceInstants.REFERENCE_INSTANT.plus(differenceMs)

    }
}
