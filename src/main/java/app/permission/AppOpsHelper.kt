package app.permission

import android.app.AppOpsManager
import android.content.Context

/** App op checks for the app's own uid (Android Q and later). */
object AppOpsHelper {
    @JvmStatic
    fun getAppOpsManager(context: Context): AppOpsManager =
        requireNotNull(context.getSystemService(AppOpsManager::class.java)) { "No app ops service" }

    @JvmStatic
    fun checkOpNoThrow(appOps: AppOpsManager, op: String, uid: Int, packageName: String): Int =
        appOps.checkOpNoThrow(op, uid, packageName)

    @JvmStatic
    fun getOpPackageName(context: Context): String = context.opPackageName
}
