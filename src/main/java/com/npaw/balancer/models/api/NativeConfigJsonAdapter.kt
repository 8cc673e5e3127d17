/*
 * Reads and writes NativeConfig as a JSON object with the keys feature_flags, endpoints, booster
 * and debug, handing each value to a nested adapter taken from the Moshi instance at construction.
 * fromJson records in a bit mask which keys appeared. It then calls the constructor directly, or
 * passes the mask to the synthetic defaults constructor so NativeConfig's own defaults fill in the
 * missing keys. toJson writes the four keys in the same order.
 */
package com.npaw.balancer.models.api

import com.npaw.balancer.models.api.native_.Bolina
import com.npaw.balancer.models.api.native_.Debug
import com.npaw.balancer.models.api.native_.Endpoints
import com.npaw.balancer.models.api.native_.FeatureFlags
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class NativeConfigJsonAdapter (
    moshi: Moshi
) : JsonAdapter<NativeConfig>() {
    /**
     * selectName returns an index into this list, so the branch numbers 0 to 3 in fromJson and the
     * mask bits 0x01 to 0x08 follow this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("feature_flags",
        "endpoints", "booster", "debug")

    private val nullableFeatureFlagsAdapter: JsonAdapter<FeatureFlags?> =
        moshi.adapter(FeatureFlags::class.java, emptySet(), "featureFlags")

    private val nullableEndpointsAdapter: JsonAdapter<Endpoints?> =
        moshi.adapter(Endpoints::class.java, emptySet(), "endpoints")

    private val nullableBolinaAdapter: JsonAdapter<Bolina?> =
        moshi.adapter(Bolina::class.java, emptySet(), "bolina")

    private val nullableDebugAdapter: JsonAdapter<Debug?> =
        moshi.adapter(Debug::class.java, emptySet(), "debug")

    @Volatile
    private var constructorRef: Constructor<NativeConfig>? = null
    override fun fromJson(reader: JsonReader): NativeConfig {
        var featureFlags: FeatureFlags? = null
        var endpoints: Endpoints? = null
        var bolina: Bolina? = null
        var debug: Debug? = null
        // Starts with every bit set. Reading the key at index n clears bit n.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    featureFlags = nullableFeatureFlagsAdapter.fromJson(reader)
                    mask0 = mask0 and (0x01.inv())
                }
                1 -> {
                    endpoints = nullableEndpointsAdapter.fromJson(reader)
                    mask0 = mask0 and (0x02.inv())
                }
                // bolina has no default in NativeConfig, so this branch clears no bit. A missing
                // booster key just leaves bolina null.
                2 -> {
                    bolina = nullableBolinaAdapter.fromJson(reader)
                }
                3 -> {
                    debug = nullableDebugAdapter.fromJson(reader)
                    mask0 = mask0 and (0x08.inv())
                }
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields do not
                    // stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All defaulted properties were read; otherwise the synthetic defaults constructor fills the rest
        if (mask0 == 0xfffffff4.toInt()) {
            // 0xfffffff4 has bits 0, 1 and 3 cleared and bit 2 set, so this call happens only when
            // feature_flags, endpoints and debug all appeared. A key given as JSON null still
            // counts as present.
            return NativeConfig(
                featureFlags = featureFlags,
                endpoints = endpoints,
                bolina = bolina,
                debug = debug
            )
        } else {
            // For an object holding only booster and debug, mask0 ends at 0xfffffff7. That leaves
            // bits 0x01 and 0x02 set, so featureFlags and endpoints take their defaults here.
            val localConstructor: Constructor<NativeConfig> = this.constructorRef ?:
            NativeConfig::class.java.getDeclaredConstructor(FeatureFlags::class.java,
                Endpoints::class.java, Bolina::class.java, Debug::class.java, Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java).also { this.constructorRef = it }
            return localConstructor.newInstance(featureFlags,
                endpoints,
                bolina,
                debug,
                mask0,
                null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: NativeConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("feature_flags")
        nullableFeatureFlagsAdapter.toJson(writer, value_.featureFlags)
        writer.name("endpoints")
        nullableEndpointsAdapter.toJson(writer, value_.endpoints)
        writer.name("booster")
        nullableBolinaAdapter.toJson(writer, value_.bolina)
        writer.name("debug")
        nullableDebugAdapter.toJson(writer, value_.debug)
        writer.endObject()
    }

    /**
     * The capacity 34 is the exact length: 21 for GeneratedJsonAdapter(, 12 for NativeConfig and 1
     * for the closing parenthesis.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("NativeConfig").append(')')
    }
}
