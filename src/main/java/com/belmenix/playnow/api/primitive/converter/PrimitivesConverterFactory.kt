/*
 * Lets Retrofit decode plain-text response bodies into strings, numbers, booleans and threeten
 * timestamps. responseBodyConverter picks a converter by the exact requested Type, and each
 * converter reads the whole body as a string before parsing it.
 */
package com.belmenix.playnow.api.primitive.converter

import okhttp3.ResponseBody
import org.threeten.bp.Instant
import org.threeten.bp.ZonedDateTime
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

internal class PrimitivesConverterFactory : Converter.Factory() {

    private val stringConverter = Converter<ResponseBody, String> { it.string() }
    /**
     * toBooleanStrictOrNull accepts only "true" or "false" exactly, so "True" or "1" becomes null
     * rather than false.
     */
    private val booleanConverter = Converter<ResponseBody, Boolean?> { it.string().toBooleanStrictOrNull() }
    private val doubleConverter = Converter<ResponseBody, Double?> { it.string().toDoubleOrNull() }
    private val floatConverter = Converter<ResponseBody, Float?> { it.string().toFloatOrNull() }
    /**
     * The numeric parses give null on bad text: "42" becomes 42 for Int, while "4.2" or a value
     * past Int range is null.
     */
    private val intConverter = Converter<ResponseBody, Int?> { it.string().toIntOrNull() }
    private val longConverter = Converter<ResponseBody, Long?> { it.string().toLongOrNull() }
    /**
     * Unlike the numeric converters, both date converters throw DateTimeParseException on text
     * that is not in ISO-8601 form.
     */
    private val instantConverter = Converter<ResponseBody, Instant> { Instant.parse(it.string()) }
    private val zonedDateTimeConverter = Converter<ResponseBody, ZonedDateTime> { ZonedDateTime.parse(it.string()) }

    /**
     * Returning null tells Retrofit this factory cannot convert the type, so Retrofit looks for
     * another converter and fails if none fits.
     */
    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? =
        when (type) {
            String::class.java -> stringConverter
            // javaPrimitiveType matches primitive types and javaObjectType matches boxed types
            // such as java.lang.Integer.
            Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> booleanConverter
            Double::class.javaPrimitiveType, Double::class.javaObjectType -> doubleConverter
            Float::class.javaPrimitiveType, Float::class.javaObjectType -> floatConverter
            Int::class.javaPrimitiveType, Int::class.javaObjectType -> intConverter
            Long::class.javaPrimitiveType, Long::class.javaObjectType -> longConverter
            Instant::class.java -> instantConverter
            ZonedDateTime::class.java -> zonedDateTimeConverter
            else -> null
        }
}
