/*
 * Attaches the helper's pending CDN as errorMetadata to outgoing requests for the error service
 * only; a null CDN becomes the string "null".
 */
package app.analytics.media3

import com.npaw.analytics.video.VideoAdapter
import com.npaw.analytics.video.WillSendRequestListener

internal class ErrorMetadataListener(
    private val helper: NpawAnalyticsHelper,
) : WillSendRequestListener {

    override fun willSendRequest(serviceName: String, adapter: VideoAdapter, params: MutableMap<String, Any>) {
        if (serviceName == "error")
            params["errorMetadata"] = helper.pendingCdn.toString()
    }
}
