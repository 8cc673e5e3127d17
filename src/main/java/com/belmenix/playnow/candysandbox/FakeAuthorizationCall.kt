/*
 * A retrofit Call for the backchannel login that never uses the network. Both execute and enqueue
 * read FakeCandyDataCenter.enabled at call time. Unless the flag is exactly true they give an HTTP
 * 500 error; otherwise they give a successful WAITING authorization response built from constant
 * values. enqueue invokes the callback synchronously, on the caller's thread.
 */
package com.belmenix.playnow.candysandbox

import com.belmenix.playnow.api.v2.subscriber.dto.BackchannelLoginResult
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Timeout
import retrofit2.Callback
import retrofit2.Response

class FakeAuthorizationCall : retrofit2.Call<BackchannelLoginResult.AuthorizationResponse> {
    /**
     * Returns the same instance; the call holds no state, so a clone would behave identically.
     */
    override fun clone(): retrofit2.Call<BackchannelLoginResult.AuthorizationResponse> = this

    override fun execute(): Response<BackchannelLoginResult.AuthorizationResponse> {
        // A null flag counts as disabled, because only a value equal to true passes.
        return if (FakeCandyDataCenter.enabled.value != true) {
            Response.error(
                500,
                "Allowed only for fake data".toResponseBody("application/json".toMediaTypeOrNull())
            )
        } else {
            Response.success(
                BackchannelLoginResult.AuthorizationResponse(
                    BackchannelLoginResult.Status.WAITING,
                    "12345",
                    null
                )
            )
        }
    }

    override fun enqueue(callback: Callback<BackchannelLoginResult.AuthorizationResponse>) {
        val response = if (FakeCandyDataCenter.enabled.value != true) {
            Response.error(
                500,
                "Allowed only for fake data".toResponseBody("application/json".toMediaTypeOrNull())
            )
        } else {
            Response.success(
                BackchannelLoginResult.AuthorizationResponse(
                    BackchannelLoginResult.Status.WAITING,
                    "12345",
                    null
                )
            )
        }
        callback.onResponse(this, response)
    }

    override fun isExecuted(): Boolean = false

    override fun cancel() {}

    override fun isCanceled(): Boolean = false

    /**
     * Runs execute again to get a response, then returns the request attached to its raw response.
     */
    override fun request(): Request = execute().raw().request

    override fun timeout(): Timeout = Timeout.NONE

}
