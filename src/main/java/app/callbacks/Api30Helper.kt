package app.callbacks

import android.net.wifi.WifiInfo
import android.os.Build
import androidx.annotation.RequiresApi

/** Wi-Fi details that Android 11 (API 30) added. */
@RequiresApi(Build.VERSION_CODES.R)
object Api30Helper {
    /** The Wi-Fi standard of the connection (WifiInfo.getWifiStandard). */
    @JvmStatic
    fun readWifiInfo(info: WifiInfo): Int = info.wifiStandard
}
