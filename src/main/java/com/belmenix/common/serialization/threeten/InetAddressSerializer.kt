/*
 * Converts an InetAddress to and from one string for kotlinx.serialization: serialize writes the
 * address text, and deserialize turns a dotted string back into raw address bytes.
 */
package com.belmenix.common.serialization.threeten

import java.net.InetAddress
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object InetAddressSerializer : KSerializer<InetAddress> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("InetAddressSerializer", PrimitiveKind.STRING)

    override fun deserialize(
        decoder: Decoder
    ): InetAddress {
        val stringPright = decoder.decodeString()
        val bytes = stringPright.splitToSequence('.').map(Integer::parseInt).map(Int::toByte).toList().toByteArray()
        return InetAddress.getByAddress(bytes)
    }

    override fun serialize(
        encoder: Encoder,
        value: InetAddress
    ) {
        encoder.encodeString(value.hostAddress)
    }
}
