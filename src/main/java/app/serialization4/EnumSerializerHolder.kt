/*
 * Serializes an enum as a plain string and looks the name up again when decoding.
 */
package app.serialization4

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** Writes an enum constant as its name under [serialName] and reads it back from [values]. */
class EnumSerializerHolder<T : Enum<T>>(serialName: String, override val values: Array<T>) : KSerializer<T>,
    serialization.EnumSerializerHolder {
    /**
     * Declared as a STRING primitive, so formats write a bare string rather than an object.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(serialName, PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: T) {
        encoder.encodeString(value.name)
    }

    override fun deserialize(decoder: Decoder): T {
        val name = decoder.decodeString()
        // The match is exact and case-sensitive: "red" does not match RED, and an unknown name
        // throws SerializationException.
        return values.firstOrNull { it.name == name }
            ?: throw SerializationException("$name is not a value of ${descriptor.serialName}")
    }
}
