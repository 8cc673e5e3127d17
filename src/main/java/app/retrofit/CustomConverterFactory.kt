/*
 * Configures how Retrofit converts values, and the constructor's `variant` fixes which conversion
 * it offers. Variant 3 hands RequestBody-typed parameters and ResponseBody, Void and Unit results
 * back to Retrofit's own lookup. Variant 4 wraps Optional results in a VariantConverter built on
 * the converter for the type argument. Variants 0, 1 and 2 supply string converters for Duration,
 * parameterized Iterables and PlayerEventList. Any other variant, and any method a variant does
 * not handle, goes to the base Converter.Factory, which returns null so Retrofit tries its next
 * factory.
 */
package app.retrofit

import app.multi.IterableConverter
import converters.VariantConverter
import retrofit2.http.Streaming as StreamingAnnotation
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.Optional
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.threeten.bp.Duration
import playerevent.PlayerEventList
import retrofit2.Converter
import retrofit2.Retrofit

class CustomConverterFactory(
    val variant: Int
) : Converter.Factory() {

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? =
        when (variant) {
            // Matches the raw type, so RequestBody and any subclass qualify; every other parameter
            // type gets null.
            3 -> if (RequestBody::class.java.isAssignableFrom(Converter.Factory.getRawType(type))) retrofit.requestBodyConverter<Any?>(type, parameterAnnotations, methodAnnotations) else null
            else -> super.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)
        }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? =
        when (variant) {
            3 -> when {
                type == ResponseBody::class.java ->
                    retrofit.responseBodyConverter<Any?>(type, annotations) // retrofit's built-in: streaming with @Streaming, else buffered

                type == Void::class.java -> retrofit.responseBodyConverter<Any?>(type, annotations)

                type == Unit::class.java -> retrofit.responseBodyConverter<Any?>(type, annotations)

                else -> null
            }

            // For Optional<User> the raw type is Optional and getParameterUpperBound(0) yields
            // User, whose converter is wrapped. The cast needs Optional declared with a type
            // argument, else it throws ClassCastException.
            4 -> when (Converter.Factory.getRawType(type)) {
                Optional::class.java -> VariantConverter(
                    13,
                    retrofit.responseBodyConverter<Any?>(Converter.Factory.getParameterUpperBound(0, type as ParameterizedType), annotations)
                )

                else -> null
            }

            else -> super.responseBodyConverter(type, annotations, retrofit)
        }

    override fun stringConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, String>? =
        when (variant) {
            0 -> when (type) {
                // Compares Class objects exactly, so only Duration itself matches.
                Duration::class.java -> com.bumptech.glide.c_2<Duration>(15)
                else -> null
            }

            1 -> when (type) {
                is ParameterizedType -> when {
                    // For List<String> the raw List is Iterable, and the first type argument
                    // String picks the element converter, looked up with no annotations. A raw,
                    // unparameterized List fails the ParameterizedType check and gets null.
                    Iterable::class.java.isAssignableFrom(Converter.Factory.getRawType(type)) -> {
                        val elementConverter = type.actualTypeArguments.let {
                            retrofit.stringConverter<Any?>(it.first(), arrayOf())
                        }
                        IterableConverter(elementConverter)
                    }
                    else -> null
                }

                else -> null
            }

            2 -> when (type) {
                // Exact class match, so subclasses of PlayerEventList are not joined here.
                PlayerEventList::class.java -> JoinedStringConverter()
                else -> null
            }

            else -> super.stringConverter(type, annotations, retrofit)
        }
}
