/*
 * Reads and writes FastDataConfig as JSON under the short keys h, c, pt, bt and st. fromJson
 * starts from the same defaults as the data class and overwrites each value whose key appears. It
 * skips unknown keys, then builds the object. toJson always writes all five keys in a fixed order.
 */
package com.npaw.analytics.core.fastdata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for [FastDataConfig]; fields missing from the JSON keep the class defaults.
 */
public class FastDataConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FastDataConfig>() {
    /**
     * selectName returns the index of the matched name in this list, so the when branches below
     * depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("h", "c", "pt", "bt", "st")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "host")

    private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.javaObjectType,
        emptySet(), "token")

    /**
     * One Int adapter is shared by pt, bt and st.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "pingTime")

    override fun fromJson(reader: JsonReader): FastDataConfig {
        var host: String = ""
        var token: String? = ""
        var pingTime: Int = 5
        var beatTime: Int = 30
        var sessionTime: Int = 120
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for h throws, while a missing h keeps "".
                0 ->
                    host = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("host", "h", reader)

                // Unlike the other keys, a JSON null for c is accepted and sets token to null.
                1 -> token = nullableStringAdapter.fromJson(reader)

                // An explicit null for pt, bt or st throws the same way as for h.
                2 -> {
                    pingTime = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pingTime", "pt", reader)
                }

                3 -> {
                    beatTime = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("beatTime", "bt", reader)
                }

                4 -> {
                    sessionTime = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sessionTime", "st",
                        reader)
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If a key repeats, the last value read wins because each branch overwrites its variable.
        return FastDataConfig(
            host = host,
            token = token,
            pingTime = pingTime,
            beatTime = beatTime,
            sessionTime = sessionTime,
        )
    }

    override fun toJson(writer: JsonWriter, value: FastDataConfig?) {
        if (value == null) {
            // Null is rejected here, so callers that must write null need to wrap this adapter
            // with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("h")
        stringAdapter.toJson(writer, value.host)
        writer.name("c")
        nullableStringAdapter.toJson(writer, value.token)
        writer.name("pt")
        intAdapter.toJson(writer, value.pingTime)
        writer.name("bt")
        intAdapter.toJson(writer, value.beatTime)
        writer.name("st")
        intAdapter.toJson(writer, value.sessionTime)
        writer.endObject()
    }

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("FastDataConfig").append(')')
    }
}
