/*
 * Converts an OkHttp Cookie to and from a surrogate that holds a URL and the cookie's Set-Cookie
 * text. Serializing builds that surrogate from the cookie. Deserializing decodes the surrogate and
 * parses the text back into a Cookie against the URL.
 */
package com.belmenix.common.serialization.okhttp3

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import okhttp3.Cookie
import okhttp3.HttpUrl
import app.serialization.HttpUrlSerializer

object CookieSerializer : KSerializer<Cookie> {

    /**
     * Serializable form of a [Cookie]: the URL it belongs to and its Set-Cookie header value,
     * from which the cookie is parsed back.
     */
    @Serializable
    data class CookieSurrogate(
        @Serializable(with = HttpUrlSerializer::class)
        val url: HttpUrl,
        val setCookie: String,
    ) {
        /**
         * The URL carries only the cookie's domain and path under a fixed http scheme. The
         * cookie's name, value and attributes travel in its toString text.
         */
        constructor(cookie: Cookie) : this(
            url = HttpUrl.Builder().scheme("http").host(cookie.domain).encodedPath(cookie.path).build(),
            setCookie = cookie.toString(),
        )
    }

    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("CookieSerializer", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): Cookie {
        val (url, setCookie) = decoder.decodeSerializableValue(CookieSurrogate.serializer())
        // Cookie.parse returns null when it rejects the text, for example when the cookie's domain
        // doesn't match the URL host; requireNotNull then throws IllegalArgumentException.
        return requireNotNull(Cookie.parse(url, setCookie))
    }

    override fun serialize(encoder: Encoder, value: Cookie) {
        val surrogate = CookieSurrogate(value)
        encoder.encodeSerializableValue(CookieSurrogate.serializer(), surrogate)
    }
}
