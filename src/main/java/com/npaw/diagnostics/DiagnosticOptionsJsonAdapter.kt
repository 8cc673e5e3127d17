/*
 * Reads and writes DiagnosticOptions as a JSON object through Moshi. The JSON key "timeout" maps
 * to reportTriggerTimeoutMilliseconds, and the other keys use the property names. fromJson needs
 * all four keys with non-null values, skips unknown keys and throws when one is missing. toJson
 * always writes all four keys in a fixed order.
 */
package com.npaw.diagnostics

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DiagnosticOptionsJsonAdapter(moshi: Moshi) : JsonAdapter<DiagnosticOptions>() {

    /**
     * selectName returns the index of a name in this list, and the when branches below match on
     * it, so reordering these names means reordering those branches.
     */
    private val options = JsonReader.Options.of(
        "proBalancerEnabled",
        "videoAnalyticsEnabled",
        "adAnalyticsEnabled",
        "timeout",
    )
    /**
     * One boolean adapter serves all three flags, and the name given here is only used by Moshi to
     * describe the property.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "proBalancerEnabled")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.java, emptySet(),
        "reportTriggerTimeoutMilliseconds")

    override fun fromJson(reader: JsonReader): DiagnosticOptions {
        // Null means the key has not been seen yet, and a repeated key overwrites the earlier
        // value.
        var proBalancerEnabledRaw: Boolean? = null
        var videoAnalyticsEnabledRaw: Boolean? = null
        var adAnalyticsEnabledRaw: Boolean? = null
        var reportTriggerTimeoutRaw: Long? = null
        reader.beginObject()
        loop@ while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null throws here at once instead of counting as a missing key.
                0 -> proBalancerEnabledRaw = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("proBalancerEnabled", "proBalancerEnabled", reader)
                1 -> videoAnalyticsEnabledRaw = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("videoAnalyticsEnabled", "videoAnalyticsEnabled", reader)
                2 -> adAnalyticsEnabledRaw = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("adAnalyticsEnabled", "adAnalyticsEnabled", reader)
                // The error names both the property and the JSON key, because the two differ here.
                3 -> reportTriggerTimeoutRaw = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reportTriggerTimeoutMilliseconds", "timeout", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName then skipValue drops an unknown key and its whole value, nested
                    // objects included.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // For example,
        // {"proBalancerEnabled":true,"videoAnalyticsEnabled":false,"adAnalyticsEnabled":true} has
        // no timeout, so it throws missingProperty for reportTriggerTimeoutMilliseconds.
        return DiagnosticOptions(
            proBalancerEnabled = proBalancerEnabledRaw ?: throw Util.missingProperty("proBalancerEnabled", "proBalancerEnabled", reader),
            videoAnalyticsEnabled = videoAnalyticsEnabledRaw ?: throw Util.missingProperty("videoAnalyticsEnabled", "videoAnalyticsEnabled", reader),
            adAnalyticsEnabled = adAnalyticsEnabledRaw ?: throw Util.missingProperty("adAnalyticsEnabled", "adAnalyticsEnabled", reader),
            reportTriggerTimeoutMilliseconds = reportTriggerTimeoutRaw  ?: throw Util.missingProperty("reportTriggerTimeoutMilliseconds", "timeout", reader)
        )

    }

    override fun toJson(writer: JsonWriter, value: DiagnosticOptions?) {
        // A null value throws here, and callers who need nulls must wrap the adapter with
        // nullSafe().
        value
            ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("proBalancerEnabled")
        booleanAdapter.toJson(writer, value.proBalancerEnabled)
        writer.name("videoAnalyticsEnabled")
        booleanAdapter.toJson(writer, value.videoAnalyticsEnabled)
        writer.name("adAnalyticsEnabled")
        booleanAdapter.toJson(writer, value.adAnalyticsEnabled)
        // It is written under "timeout" so that index 3 in fromJson reads it back.
        writer.name("timeout")
        longAdapter.toJson(writer, value.reportTriggerTimeoutMilliseconds)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(DiagnosticOptions)"
    }
}
