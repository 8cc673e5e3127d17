package converters

import java.util.Optional
import okhttp3.ResponseBody
import retrofit2.Converter

/** Kind 13: wraps what [delegate] makes of a response body in an Optional (empty for null). */
class VariantConverter(val kind: Int, private val delegate: Converter<ResponseBody, *>) : Converter<ResponseBody, Any?> {
    override fun convert(value: ResponseBody): Any? = Optional.ofNullable(delegate.convert(value))
}
