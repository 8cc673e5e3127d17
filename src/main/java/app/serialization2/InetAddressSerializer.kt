/*
 * Writes an InetAddress as its hostAddress text. It rebuilds the address by turning each
 * dot-separated part of that text into one byte and passing the bytes to InetAddress.getByAddress.
 */
package app.serialization2

import java.net.InetAddress
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object InetAddressSerializer : KSerializer<InetAddress> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
        serialName = "InetAddressSerializer",
        kind = PrimitiveKind.STRING
    )

    override fun serialize(encoder: Encoder, value: InetAddress) {
        encoder.encodeString(value.hostAddress)
    }

    /**
     * toInt makes a non-numeric part throw NumberFormatException. toByte keeps the low eight bits,
     * so 192 becomes -64, which getByAddress reads as 192 again.
     */
    override fun deserialize(decoder: Decoder): InetAddress {
        // Splits the address at dots and maps each part to a byte.
        val bytes = decoder.decodeString().splitToSequence('.').map { it.toInt() }
            .map { it.toByte() }.toList()
        @Suppress("UNCHECKED_CAST")
        return InetAddress.getByAddress((bytes as Collection<Byte>).toByteArray())
    }
}
