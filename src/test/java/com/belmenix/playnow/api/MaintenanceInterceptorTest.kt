/*
 * Checks MaintenanceInterceptor as a network interceptor watching "subscribers/". It must report
 * true only for a redirect to the maintenance page under that prefix, and false for another
 * redirect under it. Nothing must be reported for paths outside the prefix. Redirects are not
 * followed, so the interceptor sees each 302 itself.
 */
package com.belmenix.playnow.api

import android.app.Application
import com.belmenix.playnow.api.v2.maintenance.MaintenanceInterceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import com.belmenix.playnow.AppTestRunner
import org.robolectric.annotation.Config

@RunWith(AppTestRunner::class)
@Config(application = Application::class)
class MaintenanceInterceptorTest {

    @Test
    fun onlyRedirectToMaintenancePageOnWatchedUrlsReportsMaintenance() = LoopbackServer().use { server ->
        val reported = mutableListOf<Boolean>()
        val interceptor = MaintenanceInterceptor("subscribers/").apply { onMaintenanceListener = { reported += it } }
        // Without followRedirects(false), OkHttp would fetch each Location and the interceptor
        // would not see the 302 answers.
        val client = OkHttpClient.Builder().followRedirects(false).addNetworkInterceptor(interceptor).build()
        fun get(path: String) = client.newCall(Request.Builder().url(server.baseUrl + path).build()).execute().close()
        server.reply("/subscribers/details", LoopbackServer.Reply(302, headers = mapOf("Location" to "/maintenance.html")))
        server.reply("/subscribers/other", LoopbackServer.Reply(302, headers = mapOf("Location" to "/login")))
        server.reply("/products", LoopbackServer.Reply(302, headers = mapOf("Location" to "/maintenance.html")))

        get("subscribers/details")
        get("subscribers/other")
        get("products")

        // details gives true; other, which redirects to /login, gives false; products is outside
        // the prefix, so it reports nothing even though it redirects to the maintenance page.
        assertEquals(listOf(true, false), reported)
    }
}
