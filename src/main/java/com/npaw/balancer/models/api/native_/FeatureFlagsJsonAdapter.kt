/*
 * Converts the feature flags JSON object to and from FeatureFlags while keeping the class defaults
 * for any key that is absent. fromJson records which of the four keys appeared in a bit mask. When
 * all four appear, it calls the normal constructor. Otherwise it passes the values and the mask to
 * the constructor Kotlin builds for default arguments, which it finds by reflection and caches.
 * toJson writes all four keys.
 */
package com.npaw.balancer.models.api.native_

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.collections.emptySet

@Suppress(
    "RedundantVisibilityModifier",
    "unused",
)
class FeatureFlagsJsonAdapter(moshi: Moshi) : JsonAdapter<FeatureFlags>() {
    private val options: JsonReader.Options = JsonReader.Options.of("probing", "zero_rtt", "cache",
            "remote_configuration")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
            "probing")
    /**
     * Caches the reflective constructor lookup; concurrent first calls may each do the lookup,
     * which only repeats work.
     */
    @Volatile
    private var constructorRef: Constructor<FeatureFlags>? = null
    override fun fromJson(reader: JsonReader): FeatureFlags {
        // These false starting values are placeholders: when a key never appears, its bit stays
        // set and the constructor uses the declared default instead.
        var probing: Boolean? = false
        // Starts with every bit set. Bit 0 is probing, bit 1 zeroRTT, bit 2 cache and bit 3
        // remoteConfiguration, and each bit is cleared when its key is read.
        var maskBits = -1
        var zeroRTT: Boolean? = false
        var cache: Boolean? = false
        var remoteConfiguration: Boolean? = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    probing = booleanAdapter.fromJson(reader)
                    if (probing == null) {
                        throw Util.unexpectedNull("probing", "probing", reader)
                    }
                    maskBits = maskBits and 0xfffffffe.toInt()
                }
                1 -> {
                    zeroRTT = booleanAdapter.fromJson(reader)
                    if (zeroRTT == null) {
                        throw Util.unexpectedNull("zeroRTT", "zero_rtt", reader)
                    }
                    maskBits = maskBits and 0xfffffffd.toInt()
                }
                2 -> {
                    cache = booleanAdapter.fromJson(reader)
                    if (cache == null) {
                        throw Util.unexpectedNull("cache", "cache", reader)
                    }
                    maskBits = maskBits and 0xfffffffb.toInt()
                }
                3 -> {
                    remoteConfiguration = booleanAdapter.fromJson(reader)
                    if (remoteConfiguration == null) {
                        throw Util.unexpectedNull("remoteConfiguration", "remote_configuration", reader)
                    }
                    maskBits = maskBits and 0xfffffff7.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only the low four bits are tracked, so when all four keys are present the mask is -1
        // with those bits cleared, that is 0xfffffff0.
        if (maskBits == 0xfffffff0.toInt()) {
            // All properties were present in the JSON
            return FeatureFlags(
                probing = probing!!,
                zeroRTT = zeroRTT!!,
                cache = cache!!,
                remoteConfiguration = remoteConfiguration!!
            )
        } else {
            @Suppress("UNCHECKED_CAST", "RedundantSuppression")
            val localConstructor = constructorRef ?:
                    FeatureFlags::class.java.getDeclaredConstructor(Boolean::class.java, Boolean::class.java,
                    Boolean::class.java, Boolean::class.java, Int::class.java,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            // For example, JSON holding only cache leaves the mask at 0xfffffffb, so probing,
            // zeroRTT and remoteConfiguration take false, true and false from the class while
            // cache comes from the JSON. The trailing null fills the marker parameter.
            return localConstructor.newInstance(
                probing,
                zeroRTT,
                cache,
                remoteConfiguration,
                maskBits,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, flags: FeatureFlags?) {
        if (flags == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("probing")
        booleanAdapter.toJson(writer, flags.probing)
        writer.name("zero_rtt")
        booleanAdapter.toJson(writer, flags.zeroRTT)
        writer.name("cache")
        booleanAdapter.toJson(writer, flags.cache)
        writer.name("remote_configuration")
        booleanAdapter.toJson(writer, flags.remoteConfiguration)
        writer.endObject()
    }

    override fun toString(): String = buildString(34) {
            append("GeneratedJsonAdapter(").append("FeatureFlags").append(')')
        }
}
