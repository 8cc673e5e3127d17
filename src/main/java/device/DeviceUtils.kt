package device

import android.content.Context
import android.content.res.Configuration
import app.cache.holder.DeviceConfig

/** The screens' device checks, on DeviceConfig's rules. */
object DeviceUtils {
    @JvmStatic
    fun isTablet(context: Context): Boolean = DeviceConfig.isTablet(context)

    /** Whether the device offers picture-in-picture (API 26 and the system feature). */
    @JvmStatic
    fun supportsPictureInPicture(context: Context): Boolean =
        android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O &&
            context.packageManager.hasSystemFeature(android.content.pm.PackageManager.FEATURE_PICTURE_IN_PICTURE)
}

fun isTablet(context: Context): Boolean = DeviceConfig.isTablet(context)

@JvmName("isTabletContext")
fun Context.isTablet(): Boolean = DeviceConfig.isTablet(this)

/** A television UI mode: a TV or a set-top box. */
fun Context.isTv(): Boolean =
    resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK == Configuration.UI_MODE_TYPE_TELEVISION
