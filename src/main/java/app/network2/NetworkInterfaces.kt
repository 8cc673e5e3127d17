package app.network2

import android.content.Context
import androidx.lifecycle.MutableLiveData
import okhttp3.Interceptor

/** Follows the network connection of the device. */
interface NetworkStateListener

/** Receives the jobs to run when the network state changes. */
interface NetworkEventSink

/**
 * An interceptor that watches the requests for failures and tells, through [getLostStateView],
 * whether the internet connection seems lost (null while unknown).
 */
interface InternetLostInterceptor : Interceptor {
    fun getLostStateView(): MutableLiveData<Boolean?>
}

/**
 * Starts the watching of [listener]: with a context (kind 0, when the app starts) it registers the
 * network callbacks; run as a job (kind 1, when a network became available) it checks the state
 * again.
 */
class NetworkStateInitTask(val listener: NetworkStateListenerImpl, val kind: Int) : Runnable, (Context) -> Unit {
    override fun invoke(context: Context) {
        listener.registerCallbacks(context)
    }

    override fun run() {
        listener.scheduleRecheck()
    }
}
