package device

import android.content.Context
import android.content.res.Configuration
import app.cache.holder.DeviceConfig

/** The screens' device checks, on DeviceConfig's rules. */
object DeviceUtils {
    @JvmStatic
    fun isTablet(context: Context): Boolean = DeviceConfig.isTablet(context)
}

fun isTablet(context: Context): Boolean = DeviceConfig.isTablet(context)

@JvmName("isTabletContext")
fun Context.isTablet(): Boolean = DeviceConfig.isTablet(this)

/** A television UI mode: a TV or a set-top box. */
fun Context.isTv(): Boolean =
    resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK == Configuration.UI_MODE_TYPE_TELEVISION
