/*
 * Reports a response time through npawHelper as a custom metric chosen by index: 0 reports it as
 * the DRM key request time, and any other index as the CDN manifest request time.
 */
package bandwidth

import app.analytics.media3.NpawHelper
import app.result.ResultCallback
import com.belmenix.playnow.player.renderer.npaw.NpawCustomMetric

class NpawMetricLambda(val npawHelper: NpawHelper, val index: Int) : ResultCallback {
    override fun invoke(responseTime: Any?): Any? {
        // Expects a Long millisecond count, narrowed with toInt before reporting.
        val value = responseTime as Long
        when (index) {
            0 -> npawHelper.reportMetric(NpawCustomMetric.DRM_KEYS_REQUEST_TIME, value.toInt())
            1 -> npawHelper.reportMetric(NpawCustomMetric.CDN_MANIFEST_REQUEST_TIME, value.toInt())
            else -> npawHelper.reportMetric(NpawCustomMetric.CDN_MANIFEST_REQUEST_TIME, value.toInt())
        }
        return Unit
    }
}
