package app.multi

import retrofit2.Converter

/** Turns a collection parameter into one string: each element by [elementConverter], joined with ','. */
class IterableConverter(private val elementConverter: Converter<Any?, String>?) : Converter<Any?, String> {
    override fun convert(value: Any?): String =
        (value as Iterable<*>).joinToString(",") { elementConverter?.convert(it) ?: it.toString() }
}
