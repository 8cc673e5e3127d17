// Stand-in for the NPAW analytics SDK's com.npaw.analytics.video.VideoAdapter (not served): an
// outside service. It ties a PlayerAdapter to the video's options and builds each request
// (plugin options + video options + event parameters), lets the will-send listeners amend it, and
// logs it; nothing is sent anywhere.
package com.npaw.analytics.video

import com.npaw.analytics.utils.Log.getAnalytics
import com.npaw.analytics.video.player.PlayerAdapter
import com.npaw.core.options.AnalyticsOptions
import com.npaw.shared.extensions.Log
import java.util.concurrent.CopyOnWriteArrayList

class VideoAdapter internal constructor(
    private val analyticsOptions: AnalyticsOptions,
    var options: VideoOptions,
    val playerAdapter: PlayerAdapter<*>
) {
    private val willSendRequestListeners = CopyOnWriteArrayList<WillSendRequestListener>()

    @Volatile
    var isDestroyed: Boolean = false
        private set

    init {
        playerAdapter.videoAdapter = this
    }

    fun addOnWillSendRequestListener(listener: WillSendRequestListener) {
        willSendRequestListeners.addIfAbsent(listener)
    }

    fun removeOnWillSendRequestListener(listener: WillSendRequestListener) {
        willSendRequestListeners.remove(listener)
    }

    /** Stops a view still running, then detaches the player adapter. */
    fun destroy() {
        if (isDestroyed) return
        if (playerAdapter.isStarted) playerAdapter.fireStop()
        playerAdapter.dispose()
        playerAdapter.videoAdapter = null
        willSendRequestListeners.clear()
        isDestroyed = true
    }

    /** Builds the request of one event and hands it to the listeners; there is no collector. */
    internal fun sendRequest(serviceName: String, eventParams: Map<String, Any?>?) {
        if (isDestroyed) return
        val params = LinkedHashMap<String, Any>()
        params.putAll(analyticsOptions.toParams())
        params.putAll(options.toParams())
        eventParams?.forEach { (k, v) -> if (v != null) params[k] = v }
        for (listener in willSendRequestListeners) {
            listener.willSendRequest(serviceName, this, params)
        }
        Log.getAnalytics().debug("/$serviceName $params (not sent: no analytics service)")
    }
}
