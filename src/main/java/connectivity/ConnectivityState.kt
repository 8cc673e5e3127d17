package connectivity

/** The device's connection as the network monitor reports it; [isConnected] when the internet is reachable. */
data class ConnectivityState(val isConnected: Boolean)
