/*
 * Turns a TelephonyManager network type and an optional TelephonyDisplayInfo override into a short
 * label such as 4G or 5G. When the override is recognized, it is added in brackets.
 */
package executor

import android.telephony.TelephonyDisplayInfo
import android.telephony.TelephonyManager

/** Names a mobile connection by its network type, with the display override (LTE CA, 5G) when set. */
object ExecutorFactory {
    @JvmStatic
    fun describeNetworkType(networkType: Int?, overrideNetworkType: Int?): String {
        // A null or unlisted type, including NETWORK_TYPE_UNKNOWN, falls through to unknown.
        val type = when (networkType) {
            TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE,
            TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT,
            TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GSM -> "2G"
            TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0,
            TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_HSDPA,
            TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA,
            TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD,
            TelephonyManager.NETWORK_TYPE_HSPAP, TelephonyManager.NETWORK_TYPE_TD_SCDMA -> "3G"
            TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_IWLAN -> "4G"
            TelephonyManager.NETWORK_TYPE_NR -> "5G"
            else -> "unknown"
        }
        val override = when (overrideNetworkType) {
            TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_LTE_CA -> "LTE CA"
            TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_LTE_ADVANCED_PRO -> "LTE Advanced Pro"
            // Both NR overrides give the same label, so the output cannot tell them apart.
            TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA,
            TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_ADVANCED -> "5G NSA"
            else -> null
        }
        // For example, LTE with the LTE_CA override gives 4G (LTE CA), while LTE with no override
        // or an unknown one gives just 4G.
        return if (override == null) type else "$type ($override)"
    }
}
