/*
 * Reads a JSON string such as "42" into a Long and writes a Long back as a string, with null
 * written as a JSON null.
 */
package com.belmenix.playnow.model.serialization

import android.util.Log
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Serializes longs represented as JSON primitive strings.
 */
@Serializer(forClass = Long::class)
internal object LongAsStringSerializer : KSerializer<Long?> {

    /**
     * Text that toLong rejects, such as "12a", "1.5" or "9223372036854775808", yields null with a
     * logged warning instead of an exception, so one bad field does not abort decoding.
     */
    override fun deserialize(decoder: Decoder): Long? = decoder.decodeString().let { str ->
        try {
            str.toLong()
        } catch (e: NumberFormatException) {
            Log.w("n7.LongAsStringSerializ", "The string '$str'is not a valid representation of a number", e)
            null
        }
    }

    override fun serialize(encoder: Encoder, value: Long?) {
        if (value != null) {
            encoder.encodeString(value.toString())
        } else {
            encoder.encodeNull()
        }
    }
}
