/*
 * Forwards ConnectivityManager events for the listener's network request into
 * NetworkStateListenerImpl. Changes to capabilities or link properties, and a lost network, each
 * schedule a delayed state recheck, while a newly available network cancels any recheck still
 * pending. The remaining callbacks only log and defer to the base class.
 */
package app.network2

import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.TransportInfo
import android.os.Build
import android.util.Log

class NetworkStateCallback(private val owner: NetworkStateListenerImpl) : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        Log.v("n7.NetworkStateListenerImpl",
            "network available: $network")
        // Cancelling with interruption and clearing the field means a burst ending in onAvailable
        // produces no check until a later change schedules one.
        owner.pendingCheck?.cancel(true)
        owner.pendingCheck = null
    }

    override fun onBlockedStatusChanged(network: Network, blocked: Boolean) {
        Log.v("n7.NetworkStateListenerImpl",
            "network blocked status changed network: $network blocked: $blocked")
        super.onBlockedStatusChanged(network, blocked)
    }

    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        // TransportInfo exists only from API 29 (Q), so older devices log null.
        val transportInfo: TransportInfo? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) networkCapabilities.transportInfo else null
        Log.v("n7.NetworkStateListenerImpl",
            "onCapabilitiesChanged: $networkCapabilities, transportInfo: $transportInfo")
        // Each call restarts the one-second delay, so rapid capability updates collapse into a
        // single check.
        owner.scheduleRecheck()
    }

    override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
        Log.v("n7.NetworkStateListenerImpl",
            "onLinkPropertiesChanged: $linkProperties")
        owner.scheduleRecheck()
    }

    override fun onLosing(network: Network, maxMsToLive: Int) {
        Log.v("n7.NetworkStateListenerImpl",
            "losing network: $network maxMsToLive: $maxMsToLive")
        super.onLosing(network, maxMsToLive)
    }

    override fun onLost(network: Network) {
        Log.v("n7.NetworkStateListenerImpl", "network lost: $network")
        owner.scheduleRecheck()
    }

    override fun onUnavailable() {
        Log.v("n7.NetworkStateListenerImpl", "network unavailable")
        super.onUnavailable()
    }

}
