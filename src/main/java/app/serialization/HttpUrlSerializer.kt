/*
 * Converts OkHttp HttpUrl values to and from plain strings for kotlinx.serialization, rejecting
 * text that OkHttp cannot parse as a URL.
 */
package app.serialization

import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl

object HttpUrlSerializer : KSerializer<HttpUrl> {
    /**
     * Declared as a primitive string, so formats write the URL as a bare string value rather than
     * an object.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("HttpUrlSerializer", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: HttpUrl) {
        encoder.encodeString(value.toString())
    }

    override fun deserialize(decoder: Decoder): HttpUrl {
        val string = decoder.decodeString()
        // toHttpUrl throws IllegalArgumentException for malformed text or a scheme other than http
        // or https. That becomes null and then a SerializationException carrying the input; for
        // example, "not a url" gives "Invalid url: not a url".
        return try {
            string.toHttpUrl()
        } catch (e: IllegalArgumentException) {
            null
        } ?: throw SerializationException("Invalid url: $string")
    }
}
