/*
 * Plugs into Retrofit as a converter factory: for each request or response type it takes a
 * kotlinx.serialization serializer from the serializers module of json.c, cast to StringFormat,
 * and passes it to BodyEncoder with contentType and 7, or to LogSink with 13.
 */
package app.converter

import androidx.recyclerview.widget.H0_2
import app.encoding.BodyEncoder
import app.multi.LogSink
import java.lang.reflect.Type
import kotlinx.serialization.StringFormat
import kotlinx.serialization.serializer
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

class SerializationConverterFactory(
    val contentType: MediaType,
    val json: H0_2
) : Converter.Factory() {
    /**
     * The cast throws if json.c is not a StringFormat, and serializer(type) throws when no
     * serializer exists, so no type is declined by returning null.
     */
    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody> =
        BodyEncoder(contentType,
            (json.c as StringFormat).serializersModule.serializer(type),
            json,
            7)

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *> =
        LogSink(13, (json.c as StringFormat).serializersModule.serializer(type), json)
}
