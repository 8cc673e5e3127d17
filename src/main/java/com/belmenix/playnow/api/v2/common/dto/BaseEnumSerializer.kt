/*
 * Serializes an enum as its constant name and decodes it case-insensitively, falling back to a
 * supplied default instead of failing on unrecognized text.
 */
package com.belmenix.playnow.api.v2.common.dto

import android.util.Log
import java.util.NoSuchElementException
import kotlin.reflect.KClass
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

class BaseEnumSerializer<T: Enum<T>>(
    private val enumClass: KClass<T>,
    default: T
): KSerializer<T> {
    private val unknownValue: T = default

    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
        "Enum",
        PrimitiveKind.STRING
    )

    override fun deserialize(decoder: Decoder): T {
        // Starts empty so the log messages have a value even when decodeString throws before
        // assigning it.
        var enumValue = ""

        return try {
            // Upper-casing lets "accepted" match ACCEPTED. A value that matches no constant, such
            // as "pending", makes first throw NoSuchElementException, which is logged and answered
            // with the default.
            enumValue = decoder.decodeString().uppercase()
            enumClass.enumValueOf(enumValue)
        } catch (exception: IllegalArgumentException) {
            Log.e(enumClass.simpleName.toString(), "Failed to parse the following enum value: $enumValue")
            unknownValue
        } catch (exception: NoSuchElementException) {
            Log.e(enumClass.simpleName.toString(), "Failed to parse the following enum value: $enumValue")
            unknownValue
        }
    }

    override fun serialize(encoder: Encoder, value: T) {
        // Writes the constant name unchanged, which decoding accepts back.
        encoder.encodeString(value.name)
    }

    private fun KClass<T>.enumValueOf(name: String): T =
        java.enumConstants.first { it.name == name }
}
