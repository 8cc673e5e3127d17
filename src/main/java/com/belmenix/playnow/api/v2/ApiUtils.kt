/*
 * Turns failed responses from Retrofit, OkHttp or a RetrofitException into an ApiError. Each entry
 * point narrows its body down to a String and then decodes it as JSON. A missing body or a failed
 * decode still yields an ApiError built from the status code and message.
 */
package com.belmenix.playnow.api.v2

import android.util.Log
import com.belmenix.common.http.okhttp3.retrofit.RetrofitException
import com.belmenix.playnow.api.v2.common.dto.ApiError
import kotlinx.serialization.json.Json
import okhttp3.Response
import okhttp3.ResponseBody

internal fun RetrofitException.getApiError(
    json: Json,
): ApiError =
    getApiError(json, errorBody, code, message)

internal fun Response.getApiError(
    json: Json,
): ApiError =
    getApiError(json, body, code, message)

internal fun getApiError(
    json: Json,
    apiErrorBody: ResponseBody?,
    code: Int?,
    message: String?,
): ApiError =
    getApiError(json, apiErrorBody?.string(), code, message)

internal fun getApiError(
    json: Json,
    apiErrorBody: ByteArray?,
    code: Int?,
    message: String?,
): ApiError =
    getApiError(json, apiErrorBody?.let { String(it) }, code, message)

internal fun getApiError(
    json: Json,
    apiErrorBody: String?,
    code: Int?,
    message: String?,
): ApiError =
    if (apiErrorBody == null) {
        Log.w(TAG, "Empty api error body")
        ApiError(code = code, message = message)
    } else try {
        getApiError(json, apiErrorBody)
    } catch (e: Throwable) {
        Log.w(TAG, "Could not deserialize api error", e)
        // The raw text replaces the message, so callers can still see a body that could not be
        // parsed.
        ApiError(code = code, message = apiErrorBody)
    }

internal fun getApiError(
    json: Json,
    stringBody: String,
): ApiError =
    json.decodeFromString(ApiError.serializer(), stringBody)

internal fun retrofit2.Response<*>.getApiError(
    json: Json,
): ApiError =
    with(raw()) {
        getApiError(json, errorBody(), code, message)
    }

private const val TAG = "n7.ApiError"
