/*
 * Converts Bolina.Core to and from a JSON object whose eight snake_case keys map to its
 * properties. Some are renamed: keep_alive to keepAliveMilliseconds, max_unacked_packets to
 * maximumUnacknowledgedPackets and cache_ttl to cacheTimeToLiveSeconds. Value adapters are shared
 * by type, so both folder keys use one String adapter and the three integer keys use one Int
 * adapter. fromJson clears one mask bit per key read. Unless all eight keys were present, it
 * builds the object through the synthetic defaults constructor so Bolina.Core's defaults fill the
 * rest. toJson writes every key in the order of the options list.
 */
package com.npaw.balancer.models.api.native_

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class Bolina_CoreJsonAdapter (
    moshi: Moshi
) : JsonAdapter<Bolina.Core>() {
    /**
     * A name's position is both its selectName index and its mask bit: cache_folder is index 0 and
     * bit 0x01, through protocol at index 7 and bit 0x80.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("cache_folder",
        "certs_folder", "monitor_connection", "max_events", "keep_alive", "max_unacked_packets",
        "cache_ttl", "protocol")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "cacheFolder")

    /**
     * Uses the boxed Boolean type so the adapter can return null for monitor_connection.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "monitorConnection")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "maxEvents")

    /**
     * keep_alive is the only key read as a Long, so its values may exceed the Int range that
     * max_events, max_unacked_packets and cache_ttl are limited to.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "keepAliveMilliseconds")

    private val nullableProtocolAdapter: JsonAdapter<Bolina.Core.Protocol?> =
        moshi.adapter(Bolina.Core.Protocol::class.java, emptySet(), "protocol")

    @Volatile
    private var constructorRef: Constructor<Bolina.Core>? = null
    override fun fromJson(reader: JsonReader): Bolina.Core {
        var cacheFolder: String? = null
        var certsFolder: String? = null
        var monitorConnection: Boolean? = null
        var maxEvents: Int? = null
        var keepAliveMilliseconds: Long? = null
        var maximumUnacknowledgedPackets: Int? = null
        var cacheTimeToLiveSeconds: Int? = null
        var protocol: Bolina.Core.Protocol? = null
        // Each of the eight keys clears its own bit. After the loop, the bits still set among the
        // low eight mark exactly the properties absent from the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    cacheFolder = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x01.inv())
                }
                1 -> {
                    certsFolder = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x02.inv())
                }
                2 -> {
                    monitorConnection = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and (0x04.inv())
                }
                3 -> {
                    maxEvents = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (0x08.inv())
                }
                4 -> {
                    keepAliveMilliseconds = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and (0x10.inv())
                }
                5 -> {
                    maximumUnacknowledgedPackets = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (0x20.inv())
                }
                6 -> {
                    cacheTimeToLiveSeconds = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (0x40.inv())
                }
                7 -> {
                    protocol = nullableProtocolAdapter.fromJson(reader)
                    mask0 = mask0 and (0x80.inv())
                }
                -1 -> {
                    // Unknown keys and their values are skipped rather than rejected.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All defaulted properties were read; otherwise the synthetic defaults constructor fills the rest
        if (mask0 == 0xffffff00.toInt()) {
            // 0xffffff00 has all of the low eight bits cleared, so this direct call needs every
            // key present. A key sent as JSON null also clears its bit, so null is passed instead
            // of the default.
            return Bolina.Core(
                cacheFolder = cacheFolder,
                certsFolder = certsFolder,
                monitorConnection = monitorConnection,
                maxEvents = maxEvents,
                keepAliveMilliseconds = keepAliveMilliseconds,
                maximumUnacknowledgedPackets = maximumUnacknowledgedPackets,
                cacheTimeToLiveSeconds = cacheTimeToLiveSeconds,
                protocol = protocol
            )
        } else {
            // The parameter types must match the synthetic constructor exactly: boxed types for
            // the nullable properties, a primitive int for the mask and the marker class last.
            // Otherwise getDeclaredConstructor throws NoSuchMethodException.
            val localConstructor: Constructor<Bolina.Core> = this.constructorRef ?:
            Bolina.Core::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                Boolean::class.javaObjectType, Int::class.javaObjectType, Long::class.javaObjectType,
                Int::class.javaObjectType, Int::class.javaObjectType, Bolina.Core.Protocol::class.java,
                Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also {
                this.constructorRef = it }
            // For an object holding only cache_folder and protocol, mask0 ends at 0xffffff7e. Bits
            // 0x02 to 0x40 stay set, so the six properties from certsFolder to
            // cacheTimeToLiveSeconds take their defaults.
            return localConstructor.newInstance(cacheFolder,
                certsFolder,
                monitorConnection,
                maxEvents,
                keepAliveMilliseconds,
                maximumUnacknowledgedPackets,
                cacheTimeToLiveSeconds,
                protocol,
                mask0,
                null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: Bolina.Core?) {
        // Writing a null Bolina.Core throws. Wrapping the adapter with nullSafe() is how a JSON
        // null gets written.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, including those whose property is null, which are handed to the
        // nested adapters as they are.
        writer.beginObject()
        writer.name("cache_folder")
        nullableStringAdapter.toJson(writer, value_.cacheFolder)
        writer.name("certs_folder")
        nullableStringAdapter.toJson(writer, value_.certsFolder)
        writer.name("monitor_connection")
        nullableBooleanAdapter.toJson(writer, value_.monitorConnection)
        writer.name("max_events")
        nullableIntAdapter.toJson(writer, value_.maxEvents)
        writer.name("keep_alive")
        nullableLongAdapter.toJson(writer, value_.keepAliveMilliseconds)
        writer.name("max_unacked_packets")
        nullableIntAdapter.toJson(writer, value_.maximumUnacknowledgedPackets)
        writer.name("cache_ttl")
        nullableIntAdapter.toJson(writer, value_.cacheTimeToLiveSeconds)
        writer.name("protocol")
        nullableProtocolAdapter.toJson(writer, value_.protocol)
        writer.endObject()
    }

    /**
     * 33 is the exact length: 21 for GeneratedJsonAdapter(, 11 for Bolina.Core and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("Bolina.Core").append(')')
    }
}
