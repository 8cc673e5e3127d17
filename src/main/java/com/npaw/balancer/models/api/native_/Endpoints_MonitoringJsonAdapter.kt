/*
 * Converts the monitoring JSON object to and from Endpoints.Monitoring, which holds a single
 * optional endpoint under the key cdvl. Reading hands that value to the Endpoint adapter and skips
 * every other key, and writing emits cdvl alone.
 */
package com.npaw.balancer.models.api.native_

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.collections.emptySet

@Suppress(
    "RedundantVisibilityModifier",
    "unused",
)
class Endpoints_MonitoringJsonAdapter(moshi: Moshi) : JsonAdapter<Endpoints.Monitoring>() {
    private val options: JsonReader.Options = JsonReader.Options.of("cdvl")
    private val nullableEndpointAdapter: JsonAdapter<Endpoints.Endpoint?> = moshi.adapter(Endpoints.Endpoint::class.java, emptySet(), "codavel")
    /**
     * An empty object, a missing cdvl or a null cdvl all produce a Monitoring whose codavel is
     * null. A present cdvl is parsed entirely by the Endpoint adapter, so its errors surface from
     * here.
     */
    override fun fromJson(reader: JsonReader): Endpoints.Monitoring {
        var codavel: Endpoints.Endpoint? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> codavel = nullableEndpointAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Endpoints.Monitoring(
            codavel
        )
    }

    /**
     * Null input is rejected, so callers that need null support wrap this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, monitoring: Endpoints.Monitoring?) {
        if (monitoring == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cdvl")
        nullableEndpointAdapter.toJson(writer, monitoring.codavel)
        writer.endObject()
    }

    override fun toString(): String = buildString(42) {
            append("GeneratedJsonAdapter(").append("Endpoints.Monitoring").append(')')
        }
}
