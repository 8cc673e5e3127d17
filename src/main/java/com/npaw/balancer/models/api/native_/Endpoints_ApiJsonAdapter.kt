/*
 * Converts the JSON object that carries the API endpoints to and from Endpoints.Api. Reading walks
 * the object once, matching each key against options and handing the three known keys to one
 * shared Endpoint adapter, while unknown keys are skipped. Writing emits the same three keys in
 * fixed order through that adapter. Each endpoint is optional on read.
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
class Endpoints_ApiJsonAdapter(moshi: Moshi) : JsonAdapter<Endpoints.Api>() {
    /**
     * Position order matters: selectName returns 0, 1 or 2 by position in this list, and the when
     * below maps those numbers to core, cache and recommendation system.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("cdvl_core", "cdvl_cache", "cdvl_rs")
    private val nullableEndpointAdapter: JsonAdapter<Endpoints.Endpoint?> = moshi.adapter(Endpoints.Endpoint::class.java, emptySet(), "core")
    override fun fromJson(reader: JsonReader): Endpoints.Api {
        var core: Endpoints.Endpoint? = null
        var cache: Endpoints.Endpoint? = null
        var recommendationSystem: Endpoints.Endpoint? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> core = nullableEndpointAdapter.fromJson(reader)
                1 -> cache = nullableEndpointAdapter.fromJson(reader)
                2 -> recommendationSystem = nullableEndpointAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that is absent or null leaves its endpoint null, and if a key repeats, the last
        // value read wins.
        return Endpoints.Api(
            core,
            cache,
            recommendationSystem
        )
    }

    override fun toJson(writer: JsonWriter, api: Endpoints.Api?) {
        if (api == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cdvl_core")
        nullableEndpointAdapter.toJson(writer, api.core)
        writer.name("cdvl_cache")
        nullableEndpointAdapter.toJson(writer, api.cache)
        writer.name("cdvl_rs")
        nullableEndpointAdapter.toJson(writer, api.recommendationSystem)
        writer.endObject()
    }

    override fun toString(): String = buildString(35) {
            append("GeneratedJsonAdapter(").append("Endpoints.Api").append(')')
        }
}
