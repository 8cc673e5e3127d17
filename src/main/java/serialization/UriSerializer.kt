/*
 * Writes a Uri as its string form and parses it back, described as a primitive string.
 */
package serialization

import android.net.Uri
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** A [Uri] as its text. */
object UriSerializer : KSerializer<Uri> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("android.net.Uri", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: Uri) = encoder.encodeString(value.toString())

    /**
     * Uri.parse does not validate its input, so malformed text is not rejected here.
     */
    override fun deserialize(decoder: Decoder): Uri = Uri.parse(decoder.decodeString())
}
