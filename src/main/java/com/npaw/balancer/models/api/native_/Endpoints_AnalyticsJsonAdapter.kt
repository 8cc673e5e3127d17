/*
 * Converts Endpoints.Analytics to and from JSON, mapping the npaw and cdvl keys to its npaw and
 * codavel fields. Both values go through one shared Endpoint adapter. fromJson builds the object
 * directly because both fields are nullable with no defaults, and toJson writes npaw before cdvl.
 */
package com.npaw.balancer.models.api.native_

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class Endpoints_AnalyticsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Endpoints.Analytics>() {
    
    private val options: JsonReader.Options = JsonReader.Options.of(
        "npaw",
        "cdvl",
    )
    
    /**
     * Serves both keys, since both values are Endpoint; the npaw label passed here also covers the
     * values under cdvl.
     */
    private val nullableEndpointAdapter: JsonAdapter<Endpoints.Endpoint?> = moshi.adapter(
        Endpoints.Endpoint::class.java,
        emptySet(),
        "npaw",
    )

    override fun fromJson(reader: JsonReader): Endpoints.Analytics {
        // Missing keys leave these null, and a key that appears twice keeps its last value.
        var __npaw: Endpoints.Endpoint? = null
        var __codavel: Endpoints.Endpoint? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    val __result = nullableEndpointAdapter.fromJson(reader)
                    __npaw = __result
                }

                1 -> {
                    val __result = nullableEndpointAdapter.fromJson(reader)
                    __codavel = __result
                }

                -1 -> {
                    // Unknown keys are skipped along with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        return Endpoints.Analytics(
            npaw = __npaw,
            codavel = __codavel,
        )
    }

    override fun toJson(writer: JsonWriter, value_: Endpoints.Analytics?) {
        // Writing a null Analytics directly throws; callers that need null output wrap this
        // adapter with nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        writer.name("npaw")
        nullableEndpointAdapter.toJson(writer, value_.npaw)

        writer.name("cdvl")
        // The cdvl key is written from the codavel field, the reverse of the mapping in fromJson.
        nullableEndpointAdapter.toJson(writer, value_.codavel)

        writer.endObject()
    }

    override fun toString(): String {
        val builderSize: Int = "GeneratedJsonAdapter(".length + "Endpoints.Analytics".length + ")".length

        return buildString(builderSize) {
            append("GeneratedJsonAdapter(")
            append("Endpoints.Analytics")
            append(')')
        }
    }
}
