package com.belmenix.playnow.model.network

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to ConnectivityManager.getNetworkCapabilities of the given manager
class NetworkCapabilitiesFunction(manager: ConnectivityManager) :
        FunctionReferenceImpl(1, manager, ConnectivityManager::class.java, "getNetworkCapabilities", "getNetworkCapabilities(Landroid/net/Network;)Landroid/net/NetworkCapabilities;", 0), (Network?) -> NetworkCapabilities? {
    /**
     * The receiver is the manager given to the constructor, and a null network is passed on to
     * getNetworkCapabilities unchanged.
     */
    override fun invoke(network: Network?): NetworkCapabilities? = (receiver as ConnectivityManager).getNetworkCapabilities(network)
}
