/*
 * Wraps ContextCompat's permission check in a static method that Java code can call directly.
 */
package fragments

import android.content.Context
import androidx.core.content.ContextCompat

object PermissionChecks {
    /** PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for this app. */
    @JvmStatic
    fun checkSelfPermission(context: Context, permission: String): Int =
        ContextCompat.checkSelfPermission(context, permission)
}
