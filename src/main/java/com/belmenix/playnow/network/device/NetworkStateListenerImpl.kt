/*
 * Tracks the device's current network connection and exposes it both as an on-demand
 * ConnectionState snapshot and as LiveData. On construction it registers a NetworkCallback, but
 * only if ACCESS_NETWORK_STATE is granted. Each callback cancels any pending update and schedules
 * a new recomputation on the executor after a one-second delay, so a burst of callbacks produces a
 * single update. updateConnectionState reads capabilities and link properties, builds the state
 * and pushes it into connectionStateData, which connectionStateLive passes through distinct().
 */
package com.belmenix.playnow.network.device

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.belmenix.common.lifecycle.distinct
import com.belmenix.common.lifecycle.safeSetValue
import com.belmenix.common.util.concurrent.Background
import com.belmenix.playnow.network.device.dto.NetworkConnectionType
import java.net.Inet4Address
import java.util.concurrent.Future
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import yj.ConnectionState

class NetworkStateListenerImpl(
    context: Context,
    private val executor: ScheduledExecutorService,
) : NetworkStateListener {

    private val connectivityManager: ConnectivityManager =
        context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Starts as no connection, no internet and no IP, so observers see a value before any callback
     * fires.
     */
    private val connectionStateData = MutableLiveData<ConnectionState>().apply {
        safeSetValue(ConnectionState(NetworkConnectionType.NONE, false, null))
    }
    /**
     * Set by onAvailable and cleared in onLost only when the lost network is this one; losing some
     * other network leaves it unchanged.
     */
    private var currentNetwork: Network? = null

    /**
     * Callbacks fire only for networks that have internet capability and that the system has
     * validated.
     */
    private val networkRequest: NetworkRequest = NetworkRequest.Builder().apply {
        addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }.build()

    /**
     * Holds at most one scheduled update. Every callback cancels it before rescheduling, so only
     * the last callback in a 1000 ms window takes effect. For example, callbacks at t=0 and t=400
     * ms give one update at t=1400 ms.
     */
    private var pendingTask: Future<*>? = null

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {

        override fun onAvailable(network: Network) {
            Log.v(TAG, "network available: $network")
            currentNetwork = network
            pendingTask?.cancel(true)
            pendingTask = null
            // On O and later, the platform delivers onCapabilitiesChanged and
            // onLinkPropertiesChanged right after onAvailable, and those schedule the update
            // instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                pendingTask =
                    executor.schedule({ updateConnectionState(connectivityManager, network, null, null) }, callbackDelayMillis, TimeUnit.MILLISECONDS)
        }

        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            pendingTask?.cancel(true)
            pendingTask =
                executor.schedule(
                    { updateConnectionState(connectivityManager, network, networkCapabilities, null) },
                    callbackDelayMillis,
                    TimeUnit.MILLISECONDS
                )
        }

        override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
            pendingTask?.cancel(true)
            pendingTask = null
            pendingTask =
                executor.schedule({ updateConnectionState(connectivityManager, network, null, linkProperties) }, callbackDelayMillis, TimeUnit.MILLISECONDS)
        }

        override fun onLost(network: Network) {
            Log.v(TAG, "network lost: $network")
            if (currentNetwork == network)
                currentNetwork = null
            pendingTask?.cancel(true)
            pendingTask = null
            // Recomputes from currentNetwork rather than the lost network. If the current network
            // was the one lost, this yields the NONE state.
            pendingTask =
                executor.schedule({ updateConnectionState(connectivityManager, currentNetwork, null, null) }, callbackDelayMillis, TimeUnit.MILLISECONDS)
        }
    }

    @SuppressLint("MissingPermission")
    private fun updateConnectionState(
        connectivityManager: ConnectivityManager,
        network: Network?,
        networkCapabilities: NetworkCapabilities?,
        link: LinkProperties?
    ): ConnectionState {
        val newState = if (network == null)
            ConnectionState(NetworkConnectionType.NONE, false, null)
        else with(connectivityManager) {
            // hasInternet always queries the system, even when fresh capabilities were passed in;
            // type uses the passed capabilities first.
            val hasInternet = getNetworkCapabilities(network)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
            val capabilities = networkCapabilities ?: getNetworkCapabilities(network)
            val linkProperties = link ?: getLinkProperties(network)
            val ip = linkProperties?.linkAddresses?.firstOrNull { it.address is Inet4Address }?.address?.toString()
            // Transports are checked in this order, so a network with both Wi-Fi and cellular
            // transports reports WIFI.
            val type = when {
                capabilities == null -> NetworkConnectionType.NONE
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkConnectionType.WIFI
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> NetworkConnectionType.ETHERNET
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkConnectionType.MOBILE
                else -> NetworkConnectionType.NONE
            }
            ConnectionState(type, hasInternet, ip)
        }
        connectionStateData.safeSetValue(newState)
        return newState
    }

    /**
     * Recomputes on the caller's thread on every read, and also pushes the result into the
     * LiveData.
     */
    override val connectionState: ConnectionState
        get() = updateConnectionState(connectivityManager, currentNetwork, null, null)

    override val connectionStateLive: LiveData<ConnectionState> = connectionStateData.distinct()

    init {
        Log.v(TAG, "Registering network callback")
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_NETWORK_STATE
            ) == PackageManager.PERMISSION_GRANTED
        )
            connectivityManager.registerNetworkCallback(networkRequest, networkCallback)
        else
            Log.w(TAG, "Cannot register network callback, missing ACCESS_NETWORK_STATE permission")

        // observeForever must run on the main thread, and posting lets construction happen on any
        // thread. The observer is never removed, so it logs every distinct change for the object's
        // lifetime.
        Handler(Looper.getMainLooper()).post {
            connectionStateLive.distinct().observeForever {
                Log.i(TAG, "NetworkConnectionChanged: ${it ?: "-"}")
            }
        }
    }

    companion object {

        /**
         * Debounce window that every callback waits before recomputing.
         */
        const val callbackDelayMillis = 1000L // 1 second

        const val TAG = "n7.NetworkStateListener"
    }
}
