/*
 * Describes a Wi-Fi connection through its WifiInfo, which alone decides equality and the hash.
 * toString turns the frequency in MHz into a band label, either a fixed name for a known range or
 * a computed GHz value.
 */
package network

import android.net.wifi.WifiInfo
import android.os.Build
import app.callbacks.Api30Helper
import java.math.BigDecimal
import java.math.RoundingMode

class WifiConnection(
    private val wifiInfo: WifiInfo
) : com.bumptech.glide.d_2()
{
    init
    {
        @Suppress("UNUSED_VARIABLE")
        val frequency = wifiInfo.frequency
        @Suppress("UNUSED_VARIABLE")
        val rssi = wifiInfo.rssi
        if (Build.VERSION.SDK_INT >= 30)
        {
         @Suppress("UNUSED_VARIABLE")
            val wifiDetails = Api30Helper.readWifiInfo(wifiInfo)
        }
    }

    override fun equals(other: Any?): Boolean
    {
        if (this === other)
        {
            return true
        }
        if (other !is WifiConnection)
        {
            return false
        }
        if (wifiInfo != other.wifiInfo)
        {
            return false
        }
        return true
    }

    override fun hashCode(): Int
    {
        return wifiInfo.hashCode()
    }

    override fun toString(): String
    {
        val frequency = wifiInfo.frequency
        // Known bands get fixed labels with a decimal comma, such as 2437 giving "2,4 GHz". Any
        // other frequency is divided by 1000, cut (not rounded) to two decimals and printed with a
        // decimal point, with a trailing ".0" dropped: 5852 gives "5.85 GHz" and 3000 gives "3
        // GHz".
        val frequencyRange = when
                         {
                             frequency in 2390..2500 -> "2,4 GHz"
                             frequency in 3640..3710 -> "3,65 GHz"

                             frequency in 4900..5099 -> "4,9 GHz"
                             frequency in 5100..5850 -> "5 GHz"
                             frequency in 5855..5999 -> "5,9 GHz"
                             frequency in 6000..7200 -> "6 GHz"
                             else                    -> BigDecimal((frequency / 1000.0).toString()).setScale(2, RoundingMode.DOWN).toDouble().toString().let { if(it.endsWith(".0")) it.replace(".0", "") else it } + " GHz"
                         }
        return "WiFi $frequencyRange"
    }
}
