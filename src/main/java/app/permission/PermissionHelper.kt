package app.permission

import android.app.AppOpsManager
import android.content.Context
import androidx.core.content.ContextCompat

/** Permission checks through app ops. */
object PermissionHelper {
    /** The app op that guards the permission, or null when none does. */
    @JvmStatic
    fun permissionToOp(permission: String): String? = AppOpsManager.permissionToOp(permission)

    /** Notes the op for the package on behalf of the caller; a missing manager counts as ignored. */
    @JvmStatic
    fun noteProxyOpNoThrow(appOps: AppOpsManager?, op: String, packageName: String): Int =
        appOps?.noteProxyOpNoThrow(op, packageName) ?: AppOpsManager.MODE_IGNORED

    @JvmStatic
    fun <T> getSystemService(context: Context, serviceClass: Class<T>): T? =
        ContextCompat.getSystemService(context, serviceClass)
}
