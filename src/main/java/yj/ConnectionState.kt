package yj

import com.belmenix.playnow.network.device.dto.NetworkConnectionType

/**
 * What the device's network looks like now: the kind of the connection, whether it has internet,
 * and its first IPv4 address (null when none is known).
 */
data class ConnectionState(
    val type: NetworkConnectionType,
    val hasInternet: Boolean,
    val ip: String?,
)
