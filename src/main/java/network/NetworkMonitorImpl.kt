/*
 * Keeps a StateFlow of whether the default network reaches the internet. register seeds the state
 * from the active network, then the system's default-network callback keeps it current:
 * availability and capability changes recompute it, and loss sets it to disconnected. Before
 * register runs, the state reads connected.
 */
package network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import connectivity.ConnectivityState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Watches the default network once [register] is called, until [unregister]: the state is connected
 * while the default network has internet.
 */
class NetworkMonitorImpl : NetworkMonitor {

    private val state = MutableStateFlow(ConnectivityState(isConnected = true))
    override val connectionState: StateFlow<ConnectivityState> = state

    /**
     * This is non-null only between register and unregister, and it doubles as the
     * already-registered flag.
     */
    private var connectivityManager: ConnectivityManager? = null

    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            update(network)
        }

        // This reads the capabilities the system passes in, so it does not need
        // connectivityManager.
        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            state.value = ConnectivityState(
                networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            )
        }

        override fun onLost(network: Network) {
            state.value = ConnectivityState(isConnected = false)
        }
    }

    /**
     * A null network, a network with no capabilities, or a missing manager all yield disconnected.
     */
    private fun update(network: Network?) {
        val capabilities = network?.let { connectivityManager?.getNetworkCapabilities(it) }
        state.value = ConnectivityState(
            capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
        )
    }

    /** Starts watching; a second call without [unregister] between them does nothing. */
    fun register(context: Context) {
        if (connectivityManager != null) return
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        connectivityManager = manager
        // The state is seeded before the callback is registered, so it reflects the real network
        // even if no callback ever arrives.
        update(manager.activeNetwork)
        manager.registerDefaultNetworkCallback(callback)
    }

    fun unregister() {
        // Any failure from unregistering is swallowed, and the manager is cleared either way, so
        // register can run again.
        connectivityManager?.let { runCatching { it.unregisterNetworkCallback(callback) } }
        connectivityManager = null
    }
}
