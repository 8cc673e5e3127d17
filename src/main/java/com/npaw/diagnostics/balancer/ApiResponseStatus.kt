/*
 * Turns balancer API outcomes into a closed set of statuses: None, Success carrying the fetched
 * Settings, or an Error subtype holding a readable description. The companion's from() maps any
 * Throwable to an Error, checking the HTTP code and error body to pick specific account or profile
 * errors before falling back to generic ones.
 */
package com.npaw.diagnostics.balancer

import com.npaw.balancer.models.api.Settings
import retrofit2.HttpException
import java.net.SocketException
import java.net.UnknownHostException

/**
 * A sealed interface representing different statuses of API responses.
 * This is used mostly in order to translate the API response into various states of error.
 */
sealed interface ApiResponseStatus {
    object None : ApiResponseStatus
    class Success(val settings: Settings) : ApiResponseStatus
    sealed class Error(val description: String) : ApiResponseStatus

    class HttpErrorWithBody(code: Int, bodyString: String) : Error("HTTP Error $code: $bodyString")
    class HttpError(code: Int) : Error("HTTP Error $code")
    object InvalidAccountCode : Error("Invalid account code")
    object InvalidProfile : Error("Default profile not set, or selected profile does not exist")
    object UnreachableServer : Error("Could not reach the API Server, check your internet connection")
    class SocketError(socketException: SocketException) : Error("Check your internet connection: ${socketException.message ?: "Socket Exception"}")
    class UnknownError(throwable: Throwable) : Error(throwable.message ?: "Unknown Error")

    companion object {
        fun from(throwable: Throwable): Error {
            return when (throwable) {
                is HttpException -> {
                    val responseCode = throwable.code()
                    // string() consumes the OkHttp error body, so it is read once here and reused
                    // below.
                    val body = throwable.response()?.errorBody()?.string()
                    when {
                        // A missing response or body gives a plain HttpError without body text.
                        body == null -> HttpError(responseCode)
                        // The marker counts only with its matching code; a 400 without that marker
                        // becomes HttpErrorWithBody.
                        responseCode == 400 && body.contains("ERROR_INVALID_ACCOUNT") -> InvalidAccountCode
                        responseCode == 500 && body.contains("ERROR_CONFIGURATION_NOT_FOUND") -> InvalidProfile
                        else -> HttpErrorWithBody(responseCode, body)
                    }
                }
                is SocketException -> SocketError(throwable)
                is UnknownHostException -> UnreachableServer
                else -> UnknownError(throwable)
            }
        }
    }
}
