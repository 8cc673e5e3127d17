package app.http

import okhttp3.ResponseBody

/**
 * The body's text (in its charset, UTF-8 when it names none), read from a copy of the buffered
 * source so the body can still be read by the caller.
 */
fun bodyText(body: ResponseBody): String {
    val source = body.source()
    source.request(Long.MAX_VALUE)
    val charset = body.contentType()?.charset(Charsets.UTF_8) ?: Charsets.UTF_8
    return source.buffer.clone().readString(charset)
}
