/*
 * Turns a JSON string into a non-null HttpUrl, trimming it and prefixing "https:" when it does not
 * start with http. Blank or unparseable text is replaced by a shared placeholder URL, so bad URL
 * content does not stop decoding. Encoding writes the URL's string form.
 */
package com.belmenix.playnow.model.serialization

import android.util.Log
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl


internal object SchemeRepairingHttpUrlSerializer : KSerializer<HttpUrl> {
    override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor =
        kotlinx.serialization.descriptors.PrimitiveSerialDescriptor("okhttp3.HttpUrl", kotlinx.serialization.descriptors.PrimitiveKind.STRING)

    private const val TAG = "n7.HttpUrlSerializer"

    private val invalidUrl = HttpUrl.Builder()
        .scheme("https")
        .host("invalid")
        .build()

    fun parse(input: String): HttpUrl {
        val url = input.trim()
        return when {
            // Checked after trimming, so input of only whitespace counts as blank.
            url.isBlank() -> run {
                Log.w(TAG, "Blank URL")
                invalidUrl
            }
            else -> try {
                val completeUrl = if (url.startsWith("http", true)) url else ("https:" + url)
                completeUrl.toHttpUrl()
            } catch (e: IllegalArgumentException) {
                Log.w(TAG, "Malformed URL: '$url' Ignoring.")
                invalidUrl
            }
        }
    }

    override fun deserialize(decoder: Decoder): HttpUrl {
        return parse(decoder.decodeString())
    }

    override fun serialize(encoder: Encoder, value: HttpUrl) {
        // Writes HttpUrl's normalized form, so a repaired or replaced URL is written as its parsed
        // result, not the original text.
        encoder.encodeString(value.toString())
    }
}
