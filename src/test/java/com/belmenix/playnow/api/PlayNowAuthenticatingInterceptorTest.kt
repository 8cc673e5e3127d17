/*
 * Checks PlayNowAuthenticatingInterceptor against a LoopbackServer. Once a token is set it must go
 * out in each request's header, and the auth-failed listener must fire only for a 403 whose
 * message says the token has expired. Another 403, or any 403 before a token is set, must leave
 * the listener silent.
 */
package com.belmenix.playnow.api

import android.app.Application
import com.belmenix.playnow.api.v1.PlayNowAuthenticatingInterceptor
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import com.belmenix.playnow.AppTestRunner
import org.robolectric.annotation.Config

@RunWith(AppTestRunner::class)
@Config(application = Application::class)
class PlayNowAuthenticatingInterceptorTest {

    @Test
    fun tokenIsSentAndOnlyAnExpiredOrMissingAuthenticationEndsTheSession() = LoopbackServer().use { server ->
        var failures = 0
        // Counts each time the interceptor reports a failed authentication.
        val interceptor = PlayNowAuthenticatingInterceptor(Json).apply { onAuthFailedListener = { failures++ } }
        val client = OkHttpClient.Builder().addInterceptor(interceptor).build()
        fun get(path: String) = client.newCall(Request.Builder().url(server.baseUrl + path).build()).execute().close()
        // The two 403 replies differ only in their JSON message.
        server.reply("/expired", LoopbackServer.Reply(403, """{"message":"token.has.expired"}"""))
        server.reply("/forbidden", LoopbackServer.Reply(403, """{"message":"product.not.available"}"""))

        get("expired")
        assertEquals("without a token nothing is sent and a 403 is the caller's", 0, failures)
        interceptor.token = "t0k3n"
        get("forbidden")
        get("expired")

        // Three calls: expired with no token gives 0, forbidden with the token gives 0, expired
        // with the token gives 1.
        assertEquals(1, failures)
        // The last recorded request is the second "expired" one; its header name is in the case
        // that HttpServer gives it.
        assertEquals("t0k3n", server.requestHeaders.last()["Api-authentication"])
    }
}
