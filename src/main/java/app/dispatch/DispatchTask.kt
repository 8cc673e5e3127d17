/*
 * Runs one short job each time it is posted, choosing the job by kind: refresh ticks, timer and
 * clock updates, a network-state check, a loading timeout and an options-menu rebuild. Each branch
 * casts target to the type it expects, so pairing a kind with the wrong target throws
 * ClassCastException when the task runs. The network branch reads the active network's
 * capabilities and link properties, builds connection details, and posts them to the listener's
 * live state. The private extensions at the end of the file supply that branch's interceptor and
 * lost-state lookups. Kinds not listed do nothing.
 */
package app.dispatch

import android.net.NetworkCapabilities
import android.net.wifi.WifiInfo
import android.os.Build
import android.util.Log
import app.datasource2.RoamingAutoRefresher
import app.livedata.AnyTimerLiveData as TimerLiveData
import app.network2.InternetLostInterceptorImpl
import app.network2.NetworkStateListenerImpl
import app.player.PlaybackController
import app.refresh.MinimumRefreshDelay
import app.time.TimeLiveData
import app.time.ZonedTimeLiveData
import com.belmenix.playnow.player.renderer.LoaderProcess
import executor.ExecutorFactory
import java.net.Inet4Address
import java.net.Inet6Address
import network.EthernetDetails
import network.MobileConnection
import network.NetworkConnectionDetails
import network.NetworkDetailsHolder
import network.WifiConnection
import org.threeten.bp.Instant
import org.threeten.bp.ZonedDateTime
import unnamed.ExoPlayerRenderer
import com.belmenix.common.lifecycle.lastValueOrNull

/**
 * Runnable that performs one of several small tasks on [target], selected by [kind].
 */
class DispatchTask(@JvmField val kind: Int, @JvmField val target: Any?) : Runnable {
    /**
     * Each run reads the clock or system state afresh, so one instance can be posted repeatedly
     * and produce current values every time.
     */
    override fun run() {
        when (kind) {
            6 -> {
                val instant = Instant.now()
                val refreshDelay = target as MinimumRefreshDelay
                // The time is stored before the delegate refreshes, so it marks when this refresh
                // started.
                refreshDelay.lastRefresh = instant
                refreshDelay.delegate.refresh()
            }

            7 -> {
                val refresher = target as RoamingAutoRefresher
                // The tick is skipped when timeSource is null, but the data source still
                // refreshes.
                refresher.timeSource?.onTick(Instant.now())
                refresher.dataSource.refresh()
            }

            10 -> {
                target as ExoPlayerRenderer
            }

            13 -> { // tickAction
                val timer = target as TimerLiveData
                timer.setValue(timer.tickAction.invoke())
            }

            14 -> { // network details
                val listener = target as NetworkStateListenerImpl
                val connectivityManager = listener.connectivityManager
                // activeNetwork may be null; capabilities and link properties are then null too,
                // and the default state is posted further down.
                val activeNetwork = connectivityManager.activeNetwork
                val networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
                val linkProperties = connectivityManager.getLinkProperties(activeNetwork)
                Log.i("n7.NetworkStateListenerImpl", "START checkConnectionDetails:\nnetwork:$activeNetwork, \nnetworkCapabilities: $networkCapabilities, \nlinkProperties $linkProperties")

                // It is false when the capabilities are null.
                val hasInternet = networkCapabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true

                // Only the first address of each family is kept; a network without an IPv4 or IPv6
                // address yields null for that field.
                val ipv4Address = linkProperties?.linkAddresses
                    ?.firstOrNull { linkAddress -> linkAddress.address is Inet4Address }
                    ?.address?.toString()

                val ipv6Address = linkProperties?.linkAddresses
                    ?.firstOrNull { linkAddress -> linkAddress.address is Inet6Address }
                    ?.address?.toString()

                // Transports are tested as Wi-Fi, then cellular, then Ethernet, so a network
                // reporting several is classed by the first match; null capabilities fall to the
                // generic holder.
                val connectionType = when {
                    networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true -> {
                        // From Android Q the WifiInfo comes from the capabilities' transport info,
                        // falling back to the Wi-Fi manager when that is not a WifiInfo.
                        val wifiInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            (networkCapabilities.transportInfo as? WifiInfo) ?: listener.wifiManager.connectionInfo
                        } else {
                            @Suppress("DEPRECATION")
                            listener.wifiManager.connectionInfo
                        }
                        WifiConnection(wifiInfo!!)
                    }

                    networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true -> {
                        // From Android R the listener's stored network type and override type are
                        // described; earlier versions pass the active network info's subtype with
                        // no override.
                        val networkTypeName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            ExecutorFactory.describeNetworkType(listener.networkType, listener.overrideNetworkType)
                        } else {
                            @Suppress("DEPRECATION")
                            ExecutorFactory.describeNetworkType(connectivityManager.activeNetworkInfo?.subtype, null)
                        }
                        MobileConnection(networkTypeName)
                    }

                    networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true -> EthernetDetails.INSTANCE

                    else -> NetworkDetailsHolder.INSTANCE
                }

                // Stays null unless the listener has an interceptor whose lost-state view exists
                // and holds a last value.
                var noNetworkDetected: Boolean? = null
                val interceptor = listener.internetLostInterceptor
                if (interceptor != null) {
                    val noNetworkState = (interceptor as InternetLostInterceptorImpl).noNetworkDetected
                    if (noNetworkState != null) {
                        noNetworkDetected = noNetworkState.lastValueOrNull() as Boolean?
                    }
                }

                val details = if (activeNetwork != null) {
                    // A known lost state overrides the capability check: noNetworkDetected true
                    // gives an internet flag of false even when INTERNET is reported, false gives
                    // true; only null lets hasInternet decide.
                    if (noNetworkDetected != null) NetworkConnectionDetails(connectionType, !noNetworkDetected, ipv4Address, ipv6Address) else NetworkConnectionDetails(connectionType, hasInternet, ipv4Address, ipv6Address)
                } else {
                    NetworkStateListenerImpl.DEFAULT_STATE
                }

                Log.i("n7.NetworkStateListenerImpl", "END checkConnectionDetails, noNetworkDetected: $noNetworkDetected $details")
                // postValue hands the details to observers on the main thread, so this check may
                // run on a background thread.
                listener.liveState.postValue(details)
            }

            20 -> { // loader timeout spinner
                val controller = target as PlaybackController
                // The spinner state is posted only if loading is still under way when the task
                // fires; any other state is left unchanged.
                if (controller.errorState.value == LoaderProcess.LOADING) {
                    // Seconds use integer division, so a bookmarkDelayMs of 15000 logs 15s and
                    // 1500 logs 1s.
                    controller.logger.d("n7.Player", "Loading Time Exceeded after ${controller.bookmarkDelayMs / 1000}s, showing spinner", null)
                    controller.errorState.postValue(LoaderProcess.LOADING_EXCEEDED)
                }
            }

            21 -> { // time offset
                val timeLiveData = target as TimeLiveData
                val now = Instant.now()
                // The current instant is moved by the stored offset first; a 30-second offset
                // turns 12:00:00 into 12:00:30.
                val shifted = timeLiveData.offset.a(now) as Instant
                timeLiveData.update(shifted)
            }

            // ZonedDateTime.now() uses the system default time zone.
            22 -> (target as ZonedTimeLiveData).update(ZonedDateTime.now())

            24 -> (target as androidx.activity.ComponentActivity).invalidateOptionsMenu()

        }
    }

}

// The network listener's interceptor and the lost-connection state it keeps.
private val NetworkStateListenerImpl.internetLostInterceptor get() = interceptor
/**
 * The lost-state view may be null, which the network branch treats as no override.
 */
private val InternetLostInterceptorImpl.noNetworkDetected get() = getLostStateView()
/** The offset added to an instant (Duration.addTo). */
private fun org.threeten.bp.Duration.a(now: Instant) = addTo(now)
