/*
 * Reads and writes Debug objects as JSON with Moshi, mapping the keys certs and allow_self_signed
 * to its two nullable flags. fromJson walks the object and records in a bit mask which keys
 * appeared. It then calls either the plain constructor or a reflected defaults constructor that
 * receives the mask. toJson always writes both keys in a fixed order.
 */
package com.npaw.balancer.models.api.native_

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class DebugJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Debug>() {

    /**
     * Reflected constructor cache, filled on the first read that misses a key and reused by later
     * reads; being volatile, a filled value is seen by other threads.
     */
    @Volatile
    private var constructorRef: Constructor<Debug>? = null
    
    /**
     * The key order here sets the indexes that selectName returns: 0 for certs and 1 for
     * allow_self_signed.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "certs",
        "allow_self_signed",
    )
    
    /**
     * One adapter serves both keys; a JSON null gives a null flag but still clears that key's bit.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType,
        emptySet(),
        "certificatesEnabled",
    )

    override fun fromJson(reader: JsonReader): Debug {
        var __certificatesEnabled: Boolean? = null
        var __selfSignedCertificatesAllowed: Boolean? = null
        // Each cleared bit marks a field read from JSON; fields left set take the constructor defaults
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // If a key appears twice, the later value overwrites the earlier one and the
                    // bit stays cleared.
                    val __result = nullableBooleanAdapter.fromJson(reader)
                    __certificatesEnabled = __result
                    mask = mask and 1.inv()
                }

                1 -> {
                    val __result = nullableBooleanAdapter.fromJson(reader)
                    __selfSignedCertificatesAllowed = __result
                    mask = mask and 2.inv()
                }

                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields do not
                    // stop the parse.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // With both bits cleared, -1 and not 1 and not 2 equals -4, so every parameter was read
        // and no defaults are needed.
        if (mask == -4) {
            return Debug(
                certificatesEnabled = __certificatesEnabled,
                selfSignedCertificatesAllowed = __selfSignedCertificatesAllowed,
            )
        }

        val localConstructor: Constructor<Debug> = this.constructorRef
            ?: Debug::class.java.getDeclaredConstructor(
                Boolean::class.javaObjectType,
                Boolean::class.javaObjectType,
                Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java,
            ).also { this.constructorRef = it }

        // For example, input with only certs leaves the mask at -2 with bit 1 still set, so this
        // constructor applies the default for selfSignedCertificatesAllowed; the trailing null
        // fills the marker parameter.
        return localConstructor.newInstance(
            __certificatesEnabled,
            __selfSignedCertificatesAllowed,
            mask,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value_: Debug?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        writer.name("certs")
        nullableBooleanAdapter.toJson(writer, value_.certificatesEnabled)

        writer.name("allow_self_signed")
        nullableBooleanAdapter.toJson(writer, value_.selfSignedCertificatesAllowed)

        writer.endObject()
    }

    override fun toString(): String {
        val builderSize: Int = "GeneratedJsonAdapter(".length + "Debug".length + ")".length

        return buildString(builderSize) {
            append("GeneratedJsonAdapter(")
            append("Debug")
            append(')')
        }
    }
}
