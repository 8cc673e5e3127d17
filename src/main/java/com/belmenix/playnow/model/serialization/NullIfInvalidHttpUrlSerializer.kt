/*
 * Maps a JSON string to an OkHttp HttpUrl, giving null instead of an error when the text is not an
 * absolute http or https URL; null serializes as a JSON null.
 */
package com.belmenix.playnow.model.serialization

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl


internal object NullIfInvalidHttpUrlSerializer : KSerializer<HttpUrl?> {
    /**
     * Declared as a STRING primitive named "okhttp3.HttpUrl", the same descriptor as
     * SchemeRepairingHttpUrlSerializer.
     */
    override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor =
        kotlinx.serialization.descriptors.PrimitiveSerialDescriptor("okhttp3.HttpUrl", kotlinx.serialization.descriptors.PrimitiveKind.STRING)

    /**
     * The inner catch handles toHttpUrl rejecting text such as "example.org" that has no scheme,
     * and runCatching also turns any throw from decodeString into null.
     */
    override fun deserialize(decoder: Decoder): HttpUrl? = runCatching {
        decoder.decodeString().let {
            try {
                it.toHttpUrl()
            } catch (e: IllegalArgumentException) {
                null
            }
        }
    }.getOrNull()

    override fun serialize(encoder: Encoder, value: HttpUrl?) {
        if (value != null) {
            encoder.encodeString(value.toString())
        } else {
            encoder.encodeNull()
        }
    }
}
