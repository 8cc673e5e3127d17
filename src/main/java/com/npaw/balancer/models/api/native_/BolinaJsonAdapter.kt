/*
 * Maps Bolina to and from a JSON object with the keys endpoint, timeouts, log, dns and core,
 * delegating each value to a nested adapter from the Moshi instance. fromJson tracks in a bit mask
 * which keys appeared. It then calls the Bolina constructor directly, or passes the mask to the
 * synthetic defaults constructor so Bolina's own defaults cover the missing keys. toJson writes
 * all five keys in the order of the options list.
 */
package com.npaw.balancer.models.api.native_

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class BolinaJsonAdapter (
    moshi: Moshi
) : JsonAdapter<Bolina>() {
    /**
     * The selectName index of each name is its position here, and bit n of mask0 stands for index
     * n.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("endpoint",
        "timeouts", "log", "dns", "core")

    private val nullableEndpointAdapter: JsonAdapter<Bolina.Endpoint?> =
        moshi.adapter(Bolina.Endpoint::class.java, emptySet(), "endpoint")

    private val nullableTimeoutsAdapter: JsonAdapter<Bolina.Timeouts?> =
        moshi.adapter(Bolina.Timeouts::class.java, emptySet(), "timeouts")

    private val nullableLogAdapter: JsonAdapter<Bolina.Log?> =
        moshi.adapter(Bolina.Log::class.java, emptySet(), "log")

    private val nullableDNSAdapter: JsonAdapter<Bolina.DNS?> =
        moshi.adapter(Bolina.DNS::class.java, emptySet(), "dns")

    private val nullableCoreAdapter: JsonAdapter<Bolina.Core?> =
        moshi.adapter(Bolina.Core::class.java, emptySet(), "core")

    @Volatile
    private var constructorRef: Constructor<Bolina>? = null
    override fun fromJson(reader: JsonReader): Bolina {
        var endpoint: Bolina.Endpoint? = null
        var timeouts: Bolina.Timeouts? = null
        var log: Bolina.Log? = null
        var dns: Bolina.DNS? = null
        var core: Bolina.Core? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // This branch clears no bit, so bit 0 stays set whether or not endpoint
                    // appears. The check after the loop expects bit 0 set.
                    endpoint = nullableEndpointAdapter.fromJson(reader)
                }
                1 -> {
                    timeouts = nullableTimeoutsAdapter.fromJson(reader)
                    mask0 = mask0 and (0x02.inv())
                }
                2 -> {
                    log = nullableLogAdapter.fromJson(reader)
                    mask0 = mask0 and (0x04.inv())
                }
                3 -> {
                    dns = nullableDNSAdapter.fromJson(reader)
                    mask0 = mask0 and (0x08.inv())
                }
                4 -> {
                    core = nullableCoreAdapter.fromJson(reader)
                    mask0 = mask0 and (0x10.inv())
                }
                -1 -> {
                    // Any unlisted key is consumed along with its value, so payloads with extra
                    // fields still parse.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All defaulted properties were read; otherwise the synthetic defaults constructor fills the rest
        if (mask0 == 0xffffffe1.toInt()) {
            // 0xffffffe1 leaves only bit 0 set among the low five. So this direct call happens
            // only when timeouts, log, dns and core were all read; a repeated key keeps its last
            // value.
            return Bolina(
                endpoint = endpoint,
                timeouts = timeouts,
                log = log,
                dns = dns,
                core = core
            )
        } else {
            // For an object holding only endpoint and core, mask0 ends at 0xffffffef. Bits 0x02,
            // 0x04 and 0x08 stay set, so this constructor applies Bolina's defaults to timeouts,
            // log and dns.
            val localConstructor: Constructor<Bolina> = this.constructorRef ?:
            Bolina::class.java.getDeclaredConstructor(Bolina.Endpoint::class.java, Bolina.Timeouts::class.java,
                Bolina.Log::class.java, Bolina.DNS::class.java, Bolina.Core::class.java, Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java).also { this.constructorRef = it }
            // The mask follows the five properties, then null for the DefaultConstructorMarker
            // parameter, matching the signature looked up above.
            return localConstructor.newInstance(endpoint,
                timeouts,
                log,
                dns,
                core,
                mask0,
                null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: Bolina?) {
        // A null Bolina is rejected instead of written. Callers needing JSON null wrap the adapter
        // with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("endpoint")
        nullableEndpointAdapter.toJson(writer, value_.endpoint)
        writer.name("timeouts")
        nullableTimeoutsAdapter.toJson(writer, value_.timeouts)
        writer.name("log")
        nullableLogAdapter.toJson(writer, value_.log)
        writer.name("dns")
        nullableDNSAdapter.toJson(writer, value_.dns)
        writer.name("core")
        nullableCoreAdapter.toJson(writer, value_.core)
        writer.endObject()
    }

    /**
     * 28 is the exact length: 21 for GeneratedJsonAdapter(, 6 for Bolina and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(").append("Bolina").append(')')
    }
}
