/*
 * Answers Retrofit's converter lookups according to kind. Kind 0 takes converters from a delegate
 * Converter.Factory and wraps each non-null one in a CallbackDispatcher. Kind 4 builds a
 * MoshiConverterFactory from a delegate Moshi on every lookup. Kinds 1, 2 and 3 return the
 * delegate itself, and only for one exact type. Other kinds fall back to the base
 * Converter.Factory, which returns null.
 */
package app.network

import app.callbacks.CallbackDispatcher
import app.convert.InstantStringConverter
import bandwidth.FallbackRetryPolicy
import com.belmenix.playnow.api.v2.common.dto.IspType
import com.squareup.moshi.JsonQualifier
import com.squareup.moshi.Moshi
import retrofit2.converter.moshi.MoshiConverterFactory
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.threeten.bp.Instant
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type
import java.util.Collections
import java.util.LinkedHashSet

class ConverterFactory(val kind: Int, val delegate: Any) : Converter.Factory() {

    /**
     * Picks a delegate from kind alone: 2 gets FallbackRetryPolicy(10), 3 gets
     * InstantStringConverter(20), and every other kind, including 1, gets FallbackRetryPolicy(7).
     */
    constructor(kind: Int) : this(
        kind,
        when (kind) {
            2 -> FallbackRetryPolicy(10)
            3 -> InstantStringConverter(20)
            else -> FallbackRetryPolicy(7)
        }
    )

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? = when (kind) {
        0 -> (delegate as Converter.Factory).requestBodyConverter(
            type,
            parameterAnnotations,
            methodAnnotations,
            retrofit
        )
            ?.let { CallbackDispatcher(2, it) }
        4 -> {
            MoshiConverterFactory.create(delegate as Moshi)
                .requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)
        }
        else -> super.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? = when (kind) {
        0 -> (delegate as Converter.Factory).responseBodyConverter(type, annotations, retrofit)
            ?.let { CallbackDispatcher(2, it) }
        4 -> {
            MoshiConverterFactory.create(delegate as Moshi).responseBodyConverter(type, annotations, retrofit)
        }
        // The match is by exact class, so a parameterized or other type gets null and Retrofit
        // asks the next factory.
        2 -> if (type == IspType::class.java) delegate as FallbackRetryPolicy else null
        else -> super.responseBodyConverter(type, annotations, retrofit)
    }

    override fun stringConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, String>? = when (kind) {
        0 -> (delegate as Converter.Factory)
            .stringConverter(type, annotations, retrofit)
            ?.let { CallbackDispatcher(2, it) }
        // Only a parameter of exactly type Instant gets the delegate; any other type returns null.
        1 -> if (type == Instant::class.java) delegate as FallbackRetryPolicy else null
        3 -> if (type == Instant::class.java) delegate as InstantStringConverter else null
        else -> super.stringConverter(type, annotations, retrofit)
    }

    companion object {
        @JvmStatic
        fun extractQualifiers(annotations: Array<out Annotation>): Set<Annotation> =
            annotations.fold<Annotation, LinkedHashSet<Annotation>?>(null) { acc, annotation ->
                if (annotation.annotationClass.java.isAnnotationPresent(JsonQualifier::class.java)) {
                    val qualifiers = acc ?: LinkedHashSet()
                    qualifiers.add(annotation)
                    qualifiers
                } else {
                    acc
                }
            }?.let { Collections.unmodifiableSet(it) } ?: emptySet()
    }
}
