/*
 * Watches connectivity and, where the platform allows, cellular display info, and keeps the latest
 * NetworkConnectionDetails in LiveData. The constructor fetches system services, picks a telephony
 * listener by API level, seeds the state with DEFAULT_STATE and builds the network request.
 * registerCallbacks must then be called to start receiving events, and unregisterCallbacks stops
 * them. Network events arrive through NetworkStateCallback, which calls scheduleRecheck, and the
 * debounced DispatchTask later runs against this object. The telephony listeners write networkType
 * and overrideNetworkType directly.
 */
package app.network2

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiManager
import android.os.Build
import android.telephony.PhoneStateListener
import android.telephony.TelephonyCallback
import android.telephony.TelephonyManager
import android.util.Log
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.ActivityRestarter
import app.dispatch.DispatchTask
import app.livedata.setValueOnMainThread
import app.livedata.toMediator
import fragments.PermissionChecks
import network.NetworkConnectionDetails
import network.NetworkDetailsHolder
import java.util.concurrent.Future
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class NetworkStateListenerImpl(context: Context,
                               executor: ScheduledExecutorService,
                               sink: NetworkEventSink?,
                               interceptor: InternetLostInterceptor?) : NetworkStateListener {
    internal val wifiManager: WifiManager
    private val executor: ScheduledExecutorService
    private val telephonyManager: TelephonyManager
    val sink: NetworkEventSink?
    private val phoneListener: Any?
    internal val connectivityManager: ConnectivityManager
    internal val interceptor: InternetLostInterceptor?
    internal val liveState: MutableLiveData<NetworkConnectionDetails?>
    private val liveStateView: MediatorLiveData<NetworkConnectionDetails?>
    private val networkRequest: NetworkRequest
    private val networkCallback: NetworkStateCallback
    /**
     * Set by the display-info listeners on the executor; both stay null below API 30 or when no
     * telephony listener was created.
     */
    var networkType: Int? = null
    var overrideNetworkType: Int? = null
    /**
     * The delayed recheck future, replaced by scheduleRecheck and cancelled and cleared by
     * NetworkStateCallback.onAvailable.
     */
    var pendingCheck: Future<*>? = null
    fun getLiveStateView(): MediatorLiveData<NetworkConnectionDetails?>? {
        return liveStateView
    }

    fun registerCallbacks(context: Context) {
        Log.v("n7.NetworkStateListenerImpl",
            "Registering network callback")
        // Fails fast with IllegalStateException before any callback is registered, so a missing
        // permission leaves nothing half-registered.
        val permissionState: Int = PermissionChecks.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            throw IllegalStateException("Cannot register network callback, missing ACCESS_NETWORK_STATE permission")
        }
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback)
        if (phoneListener != null) {
            Log.v("n7.NetworkStateListenerImpl",
                "Registering telephony callback")
            // API 31+ delivers TelephonyCallback events on the executor. API 30 checks
            // READ_PHONE_STATE here as well as at construction, and without it skips listening
            // silently.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                telephonyManager.registerTelephonyCallback(executor,
                    phoneListener as TelephonyCallback)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val permission: Int = PermissionChecks.checkSelfPermission(context,
                    Manifest.permission.READ_PHONE_STATE)
                if (permission == PackageManager.PERMISSION_GRANTED) {
                    telephonyManager.listen(phoneListener as PhoneStateListener, PhoneStateListener.LISTEN_DISPLAY_INFO_CHANGED)
                }
            }
        }
    }

    /**
     * Cancels any pending state check and schedules a new one a second later.
     */
    fun scheduleRecheck() {
        // Debounce example: with callbacks at 0 ms and 600 ms, the first task is cancelled and the
        // check runs once, at 1600 ms.
        pendingCheck?.cancel(true)
        pendingCheck = executor.schedule(DispatchTask(14,
            this),
            1000L, TimeUnit.MILLISECONDS)
    }

    fun unregisterCallbacks() {
        Log.v("n7.NetworkStateListenerImpl",
            "Unregistering network callback")
        connectivityManager.unregisterNetworkCallback(networkCallback)
        if (phoneListener != null) {
            Log.v("n7.NetworkStateListenerImpl",
                "Unregistering telephony callback")
            // Mirrors registerCallbacks by API level; on API 30, LISTEN_NONE stops the
            // PhoneStateListener.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                telephonyManager.unregisterTelephonyCallback(phoneListener as TelephonyCallback)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                telephonyManager.listen(phoneListener as PhoneStateListener, PhoneStateListener.LISTEN_NONE)
            }
        }
    }

    companion object {
        /**
         * Seeded into liveState by the constructor.
         */
        internal val DEFAULT_STATE: NetworkConnectionDetails? = NetworkConnectionDetails(NetworkDetailsHolder.NONE,
            false,
            null,
            null)
        fun getDEFAULT_STATE(): NetworkConnectionDetails? {
            return DEFAULT_STATE
        }
    }

    init {
        this.executor = executor
        wifiManager = context.getApplicationContext().getSystemService(Context.WIFI_SERVICE) as WifiManager
        telephonyManager = context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // API 31+ always gets a TelephonyCallback listener. API 30 gets a PhoneStateListener only
        // if READ_PHONE_STATE is already granted. Older levels get none, which turns off every
        // telephony branch in register and unregister.
        phoneListener = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            TelephonyDisplayInfoListener(this)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && PermissionChecks.checkSelfPermission(context,
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            PhoneStateDisplayInfoListener(this, executor)
        } else {
            null
        }
        connectivityManager = context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        this.sink = sink
        this.interceptor = interceptor
        liveState = MutableLiveData()
        liveState.setValueOnMainThread(DEFAULT_STATE)
        liveStateView = liveState.toMediator()
        ActivityRestarter.register(NetworkStateInitTask(this, 0))
        // Only networks that have the internet capability and have been validated trigger the
        // callback.
        networkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            .build()
        networkCallback = NetworkStateCallback(this)
    }
}
