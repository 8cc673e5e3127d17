/*
 * TelephonyCallback for display-info updates on API 31+, serving one of two owners fixed by the
 * constructor. For NetworkStateListenerImpl it copies the network and override types into its
 * fields; otherwise it reduces the override type to a code passed to m_2.a.
 */
package app.network2

import android.telephony.TelephonyCallback
import android.telephony.TelephonyDisplayInfo
import r0.m_2

internal class TelephonyDisplayInfoListener : TelephonyCallback, TelephonyCallback.DisplayInfoListener {
    constructor(owner: NetworkStateListenerImpl) : super() {
        this.owner = owner
    }

    constructor(owner: m_2) : super() {
        this.owner = owner
    }

    /**
     * Set only by the two constructors, so any owner that is not a NetworkStateListenerImpl is an
     * m_2, which the cast relies on.
     */
    private val owner: Any

    override fun onDisplayInfoChanged(telephonyDisplayInfo: TelephonyDisplayInfo) {
        if (owner is NetworkStateListenerImpl) {
            val statePointer: NetworkStateListenerImpl = owner
            statePointer.networkType = telephonyDisplayInfo.getNetworkType()
            statePointer.overrideNetworkType = telephonyDisplayInfo.getOverrideNetworkType()
        } else {
            val pointer: m_2 = owner as m_2
            val overrideNetworkType: Int = telephonyDisplayInfo.getOverrideNetworkType()
            // NR (5G) override types are reported as 10, everything else as 5
            m_2.a(
                if (overrideNetworkType == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA || overrideNetworkType == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA_MMWAVE || overrideNetworkType == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_ADVANCED) 10 else 5,
                pointer
            )
        }
    }
}
