/*
 * Converts Endpoints to and from JSON with Moshi, handing each of the api, analytics and
 * monitoring keys to an adapter for its nested type. fromJson collects whatever keys appear and
 * builds Endpoints directly, because every parameter is nullable with no default, so it needs no
 * mask or reflected constructor. toJson writes the three keys in a fixed order.
 */
package com.npaw.balancer.models.api.native_

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class EndpointsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Endpoints>() {
    
    /**
     * Indexes follow this order, api 0, analytics 1 and monitoring 2, matching the when branches
     * in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "api",
        "analytics",
        "monitoring",
    )
    
    /**
     * Nested adapters are looked up once when this adapter is built and are then reused on every
     * call.
     */
    private val nullableApiAdapter: JsonAdapter<Endpoints.Api?> = moshi.adapter(
        Endpoints.Api::class.java,
        emptySet(),
        "api",
    )
    
    private val nullableAnalyticsAdapter: JsonAdapter<Endpoints.Analytics?> = moshi.adapter(
        Endpoints.Analytics::class.java,
        emptySet(),
        "analytics",
    )
    
    private val nullableMonitoringAdapter: JsonAdapter<Endpoints.Monitoring?> = moshi.adapter(
        Endpoints.Monitoring::class.java,
        emptySet(),
        "monitoring",
    )

    override fun fromJson(reader: JsonReader): Endpoints {
        // A key missing from the input leaves its variable null, so Endpoints receives null for
        // that group.
        var __api: Endpoints.Api? = null
        var __analytics: Endpoints.Analytics? = null
        var __monitoring: Endpoints.Monitoring? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    val __result = nullableApiAdapter.fromJson(reader)
                    __api = __result
                }

                1 -> {
                    val __result = nullableAnalyticsAdapter.fromJson(reader)
                    __analytics = __result
                }

                2 -> {
                    val __result = nullableMonitoringAdapter.fromJson(reader)
                    __monitoring = __result
                }

                -1 -> {
                    // Unrecognised keys and their values are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        return Endpoints(
            api = __api,
            analytics = __analytics,
            monitoring = __monitoring,
        )
    }

    override fun toJson(writer: JsonWriter, value_: Endpoints?) {
        // Writing a null Endpoints directly throws; callers that need null output wrap this
        // adapter with nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        // A null group is still handed to its adapter after the key is named, so how it appears in
        // the output depends on that adapter and the writer's null settings.
        writer.name("api")
        nullableApiAdapter.toJson(writer, value_.api)

        writer.name("analytics")
        nullableAnalyticsAdapter.toJson(writer, value_.analytics)

        writer.name("monitoring")
        nullableMonitoringAdapter.toJson(writer, value_.monitoring)

        writer.endObject()
    }

    override fun toString(): String {
        val builderSize: Int = "GeneratedJsonAdapter(".length + "Endpoints".length + ")".length

        return buildString(builderSize) {
            append("GeneratedJsonAdapter(")
            append("Endpoints")
            append(')')
        }
    }
}
