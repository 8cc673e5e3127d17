/*
 * Converts a JSON object with url and port to and from Endpoints.Endpoint. fromJson reads keys in
 * any order, keeps the last value seen for each and skips unknown keys. It fails in two distinct
 * ways: an explicit null raises unexpectedNull at once, while a key that never appears raises
 * missingProperty after the object closes. toJson writes both keys in fixed order.
 */
package com.npaw.balancer.models.api.native_

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import kotlin.collections.emptySet

@Suppress(
    "RedundantVisibilityModifier",
    "unused",
)
class Endpoints_EndpointJsonAdapter(moshi: Moshi) : JsonAdapter<Endpoints.Endpoint>() {
    /**
     * Positions here must match the when branches below, where 0 is url and 1 is port.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("url", "port")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "url")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "port")
    override fun fromJson(reader: JsonReader): Endpoints.Endpoint {
        // These locals stay null until their key is read, since an explicit null throws instead of
        // being stored, so null after the loop means the key was absent.
        var url: String? = null
        var port: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
                }
                1 -> {
                    @Suppress("USELESS_CAST") val portLocal = intAdapter.fromJson(reader) as Int?
                    port = portLocal ?: throw Util.unexpectedNull("port", "port", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"url": "a"} reaches this point with port still null and throws
        // missingProperty for port.
        return Endpoints.Endpoint(
            url = url ?: throw Util.missingProperty("url", "url", reader),
            port = port ?: throw Util.missingProperty("port", "port", reader)
        )
    }

    override fun toJson(writer: JsonWriter, endpoint: Endpoints.Endpoint?) {
        if (endpoint == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        stringAdapter.toJson(writer, endpoint.url)
        writer.name("port")
        intAdapter.toJson(writer, endpoint.port)
        writer.endObject()
    }

    override fun toString(): String = buildString(40) {
            append("GeneratedJsonAdapter(").append("Endpoints.Endpoint").append(')')
        }
}
