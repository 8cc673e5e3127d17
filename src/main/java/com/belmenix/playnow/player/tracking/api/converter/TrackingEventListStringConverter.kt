/*
 * Serializes a TrackingEventList into one string for Retrofit: the factory returns this converter
 * only for that exact class, and convert writes one comma-joined record per entry and joins the
 * records with semicolons.
 */
package com.belmenix.playnow.player.tracking.api.converter

import tracking.TrackingEventList
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * Custom converter for tracking list.
 */
internal class TrackingEventListStringConverter : Converter<TrackingEventList, String> {
    companion object {
        private val converter = TrackingValueConverter()
    }

    class ListConverterFactory : Converter.Factory() {
        override fun stringConverter(
            type: Type,
            annotations: Array<Annotation>,
            retrofit: Retrofit
        ): Converter<*, String>? = when (type) {
            // Any other type yields null, so Retrofit asks the next factory.
            TrackingEventList::class.java -> TrackingEventListStringConverter()
            else -> null
        }

    }

    override fun convert(value: TrackingEventList): String =
        value.d().joinToString(";") {
            // Four fields in fixed order, where the null values become 0.
            listOf(
                it.f().a(),
                converter.a(it.h()) ?: 0,
                converter.a(it.g()) ?: 0,
                it.f().b() ?: 0
            ).joinToString(",")
        }
}
