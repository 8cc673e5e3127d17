/*
 * Separates the permission check and request from their target, so PermissionDispatcher can work
 * through an activity or a fragment.
 */
package permissions

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/** What asks the system for runtime permissions: an activity. */
interface PermissionHost {
    fun isGranted(permission: String): Boolean

    fun requestPermissions(permissions: Array<String>, requestCode: Int)

    companion object {
        // The activity gets the system's answer in its own result callback and has to pass it on
        // to the dispatcher.
        @JvmStatic
        fun from(activity: Activity): PermissionHost = object : PermissionHost {
            override fun isGranted(permission: String): Boolean =
                ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

            override fun requestPermissions(permissions: Array<String>, requestCode: Int) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode)
            }
        }
    }
}
