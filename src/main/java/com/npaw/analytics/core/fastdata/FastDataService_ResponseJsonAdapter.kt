/*
 * Converts FastDataService.Response to and from a JSON object whose single key "q" holds the
 * FastDataConfig, and hands that value to the FastDataConfig adapter obtained from moshi. Reading
 * skips unknown keys and throws when "q" is null or absent. Writing rejects a null Response.
 */
package com.npaw.analytics.core.fastdata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

/**
 * Moshi-generated adapter for [FastDataService.Response].
 */
internal class FastDataService_ResponseJsonAdapter(moshi: Moshi) :
        JsonAdapter<FastDataService.Response>() {

    /**
     * selectName returns index 0 for "q" and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("q")

    private val fastDataConfigAdapter: JsonAdapter<FastDataConfig> =
            moshi.adapter<FastDataConfig>(com.npaw.analytics.core.fastdata.FastDataConfig::class.java, emptySet(), "config")

    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("FastDataService.Response").append(')')
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: FastDataService.Response?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("q")
        fastDataConfigAdapter.toJson(writer, value.config)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): FastDataService.Response {
        var config: FastDataConfig? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If "q" appears twice, the later value replaces the earlier one.
                0 -> config = fastDataConfigAdapter.fromJson(reader) ?: throw Util.unexpectedNull("config", "q", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"x":1} skips "x" and leaves config null, so missingProperty throws here.
        return FastDataService.Response(
                config = config ?: throw Util.missingProperty("config", "q", reader)
        )
    }
}
