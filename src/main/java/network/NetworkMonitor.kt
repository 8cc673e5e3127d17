package network

import connectivity.ConnectivityState
import kotlinx.coroutines.flow.StateFlow

/** Follows whether the device can reach the internet. */
interface NetworkMonitor {
    val connectionState: StateFlow<ConnectivityState>
}
