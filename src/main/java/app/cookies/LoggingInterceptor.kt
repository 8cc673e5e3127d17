/*
 * Writes HTTP traffic to an HttpLogger in one of two styles, picked by the constructor that ran.
 * Style 0 logs bodies line by line with =>, <= and X= prefixes. Style 1 logs one line per request,
 * per response and per thrown failure. The three flags are fixed at construction and gate each
 * kind of line.
 */
package app.cookies

import app.http.bodyText
import app.logging.HttpLogger
import app.multi.LogSink
import okhttp3.Interceptor
import okhttp3.Response

class LoggingInterceptor : Interceptor {

    // 0 logs request and response bodies line by line, 1 logs request and status lines
    val mode: Int
    val logger: HttpLogger
    val logRequests: Boolean
    val logResponses: Boolean
    val logErrors: Boolean

    /**
     * With these flags, mode 0 logs no request body and no successful response body; only the
     * bodies of non-2xx responses reach the logger.
     */
    constructor(logger: HttpLogger) {
        mode = 0
        this.logger = logger
        logRequests = false
        logResponses = false
        logErrors = true
    }

    constructor(logger: LogSink) {
        mode = 1
        this.logger = logger
        logRequests = true
        logResponses = true
        logErrors = true
    }

    /**
     * A 404 whose length is unknown gives "<= 404 Not Found  GET <url> -1 bytes"; a missing body
     * prints null as the count.
     */
    fun logResponseLine(response: Response) {
        val request = response.request
        val message = "<= ${response.code} ${response.message}  ${request.method} ${request.url} ${response.body?.contentLength()} bytes"
        logger.log(message)
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        return when (mode) {
            0 -> {
                val realChain = chain
                val request = realChain.request()

                if (logRequests) {
                    val requestBody = request!!.body
                    if (requestBody != null) {
                        // The body is copied into a buffer and read as UTF-8 before the request is
                        // sent; a body "a\nb" logs "=> a" and "=> b".
                        val buffer = okio.Buffer()
                        requestBody.writeTo(buffer)
                        buffer.readString(Charsets.UTF_8).lineSequence().forEach { logger.log("=> $it") }
                    }
                }
                // In mode 0, exceptions thrown by proceed reach the caller without any log line.
                val response = realChain.proceed(request)
                val successful = response.isSuccessful
                val responseBody = response.body
                // isSuccessful means a 2xx code, so 3xx and 4xx responses take the X= branch.
                if (successful) {
                    if (logResponses && responseBody != null) {
                        bodyText(responseBody).lineSequence().forEach { logger.log("<= $it") }
                    }
                } else if (logErrors && responseBody != null) {
                    bodyText(responseBody).lineSequence().forEach { logger.log("X= $it") }
                }
                response
            }
            else -> {
                val realChain = chain
                val request = realChain.request()

                if (logRequests) {
                    logger.log("=> ${request!!.method} ${request.url}")
                }
                try {
                    val response = realChain.proceed(request)
                    if (logResponses) logResponseLine(response)
                    response
                }
                catch (e:Throwable) {
                    if (logErrors) {
                        logger.log("X= ${request!!.method} ${request.url} $e")
                    }
                    throw e
                }
            }
        }
    }
}
