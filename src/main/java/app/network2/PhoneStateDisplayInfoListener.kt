/*
 * Used on API 30, where display info arrives through PhoneStateListener on the given executor.
 * Each change copies the raw network type and the override type into the owner's fields, replacing
 * the earlier values.
 */
package app.network2

import android.telephony.PhoneStateListener
import android.telephony.TelephonyDisplayInfo
import java.util.concurrent.ScheduledExecutorService

internal class PhoneStateDisplayInfoListener(owner: NetworkStateListenerImpl,
                                             executor: ScheduledExecutorService) :
    PhoneStateListener(executor) {
    private val owner: NetworkStateListenerImpl

    init {
        this.owner = owner
    }

    override fun onDisplayInfoChanged(telephonyDisplayInfo: TelephonyDisplayInfo) {
        val statePointer: NetworkStateListenerImpl = owner
        statePointer.networkType = telephonyDisplayInfo.getNetworkType()
        statePointer.overrideNetworkType = telephonyDisplayInfo.getOverrideNetworkType()
    }
}
