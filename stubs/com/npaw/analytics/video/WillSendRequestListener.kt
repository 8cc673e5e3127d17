// Stand-in for the NPAW analytics SDK's com.npaw.analytics.video.WillSendRequestListener (not
// served): called before a VideoAdapter request is made, with its parameters to amend.
package com.npaw.analytics.video

interface WillSendRequestListener {
    fun willSendRequest(serviceName: String, adapter: VideoAdapter, params: MutableMap<String, Any>)
}
