package com.belmenix.common.http.okhttp3

import android.net.Uri
import com.belmenix.common.http.HttpException
import okhttp3.Request
import okhttp3.Response

/**
 * [HttpException] that holds [request] and [response] in addition to standard data included in [HttpException].
 */
open class OkHttp3Exception(
    private val request: Request,
    val response: Response?,
    cause: Throwable?
) : HttpException(
    code = response?.code,
    statusMessage = response?.message,
    url = Uri.parse(request.url.toString()),
    cause = cause
)
