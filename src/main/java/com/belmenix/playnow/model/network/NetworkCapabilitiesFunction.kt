/*
 * Wraps a ConnectivityManager as a plain function from a network to its capabilities, so callers
 * can take this lookup as a lambda.
 */
package com.belmenix.playnow.model.network

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

// Bound reference to ConnectivityManager.getNetworkCapabilities of the given manager
class NetworkCapabilitiesFunction(private val receiver: ConnectivityManager) :
        (Network?) -> NetworkCapabilities? {
    override fun invoke(network: Network?): NetworkCapabilities? = receiver.getNetworkCapabilities(network)
}
