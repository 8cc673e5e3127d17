/*
 * Runs an OAuth login in three asynchronous steps: fetch a login URL, let the handler authorize
 * with it, then trade the returned code for a subscriber through api.login. Each outcome in this
 * file, whether an HTTP error, a network failure, a thrown exception or the handler's own failure,
 * goes through one finish lambda. That lambda marks loginFinished and then calls the caller's
 * callback.
 */
package com.belmenix.playnow.ui.account.login.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.auth.OAuthHandler
import com.belmenix.playnow.api.v2.common.dto.LoginType
import com.belmenix.playnow.api.v2.common.dto.Url
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * OAuth login of [OAuthLoginFragment]: fetches the login URL, lets the [OAuthHandler] authorize
 * with it and exchanges the resulting code through [PlayNowApi.login].
 */
class LoginViewModel(private val api: PlayNowApi) : ViewModel() {

    /**
     * Starts false and is only ever set to true here; nothing in this class resets it for a second
     * attempt.
     */
    private val _loginFinished = MutableLiveData(false)

    /** Set once a login attempt has ended, successfully or not. */
    val loginFinished: LiveData<Boolean> = _loginFinished

    /** [autoLogin] selects the WAP login; otherwise the explicit one (as Auth.login does). */
    fun login(autoLogin: Boolean, oAuthHandler: OAuthHandler, callback: (Result<Subscriber>) -> Unit) {
        // postValue is used so that finish works from whichever thread the callback runs on.
        val finish: (Result<Subscriber>) -> Unit = { result ->
            _loginFinished.postValue(true)
            callback(result)
        }
        val loginType = if (autoLogin) LoginType.WAP else LoginType.WAP_EXPLICIT
        api.apiV2.subscriber.getLoginUrl(loginType).enqueue(object : Callback<Url> {
            override fun onResponse(call: Call<Url>, response: Response<Url>) {
                val body = response.body()
                // A successful response with an empty body also counts as a failure, reported with
                // its HTTP code and message.
                if (!response.isSuccessful || body == null) {
                    finish(Result.failure(PlayNowApi.ApiException(response.code(), response.message())))
                    return
                }
                // An exception thrown while extracting the URL or starting authorization becomes a
                // failure result instead of escaping the Retrofit callback.
                try {
                    oAuthHandler.authorizeOauth(PlayNowApi.extractOAuthUrl(body)) { codeResult: Any? ->
                        @Suppress("UNCHECKED_CAST")
                        val result = codeResult as Result<String>
                        // On success the code goes to api.login with finish as its callback; on
                        // failure the handler's error is passed on.
                        result.fold({ code -> api.login(code, finish) }, { finish(Result.failure(it)) })
                        Unit
                    }
                } catch (cause: Throwable) {
                    finish(Result.failure(cause))
                }
            }

            // The request could not be made or no response arrived.
            override fun onFailure(call: Call<Url>, t: Throwable) {
                finish(Result.failure(t))
            }
        })
    }
}
