/*
 * OkHttp interceptor that tells an optional listener whether responses to requests whose URL
 * contains the given fragment were redirected to a maintenance page. Each response is returned
 * unchanged, and other URLs never reach the listener.
 */
package com.belmenix.playnow.api.v2.maintenance

import okhttp3.Interceptor
import okhttp3.Response

class MaintenanceInterceptor(private val urlFragmentToCheck: String) : Interceptor {

    companion object {
        private const val TAG = "n7.MaintenanceInter"
    }

    var onMaintenanceListener: ((Boolean) -> Unit)? = null

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // The request is sent before the URL check, so skipped requests still go through the
        // chain.
        val originalResponse: Response = chain.proceed(request)

        val requestUrlString = request.url.toString()

        if (requestUrlString.contains(urlFragmentToCheck).not()) {
            // Check only certain requests
            return originalResponse
        }

        val location = originalResponse.header("Location")
        // Both must hold, so a 301 to /maintenance.html or a 302 elsewhere reports false.
        val isMaintenanceDetected =
            ((location?.contains("/maintenance.html") == true) &&
                    (originalResponse.code == 302))

        return if (isMaintenanceDetected) {
            onMaintenanceListener?.invoke(true)
            originalResponse
        } else {
            onMaintenanceListener?.invoke(false)
            originalResponse
        }
    }
}
