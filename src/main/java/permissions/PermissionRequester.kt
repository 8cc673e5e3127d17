package permissions

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * Runtime permission requests of a fragment: [request] asks through the fragment and the answer
 * reaches the callback once the fragment passes the result to [onRequestPermissionsResult].
 */
class PermissionRequester(private val fragment: Fragment) {

    private val dispatcher = PermissionDispatcher(object : PermissionHost {
        override fun isGranted(permission: String): Boolean =
            ContextCompat.checkSelfPermission(fragment.requireContext(), permission) ==
                PackageManager.PERMISSION_GRANTED

        @Suppress("DEPRECATION")
        override fun requestPermissions(permissions: Array<String>, requestCode: Int) {
            fragment.requestPermissions(permissions, requestCode)
        }
    })

    fun request(permission: String, callback: (Boolean) -> Unit) {
        dispatcher.request(permission, callback)
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        dispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    companion object {
        /** Asks [activity] for [permissions]; the activity gets the answer under [requestCode]. */
        @JvmStatic
        fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode)
        }
    }
}
