/*
 * Routes permission results to callbacks stored by request code. Removal on dispatch makes each
 * callback fire at most once, and the code leaves the host's id set even when no callback was
 * waiting.
 */
package app.permission

import android.content.pm.PackageManager
import component.registry.IdSetHolder
import java.util.concurrent.ConcurrentHashMap

public abstract class PermissionRegistry(
    public val host: IdSetHolder,
) {
    public val pendingCallbacks = ConcurrentHashMap<Int, (Set<String>) -> Unit>()

    public fun dispatchPermissionResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        val callback = pendingCallbacks.remove(requestCode)

        if (callback != null) {
            // For example, permissions [A, B] with results [GRANTED, DENIED] give the callback
            // {A}.
            val (granted, _) = permissions.zip(grantResults.asList())
                .partition { (_, result) -> result == PackageManager.PERMISSION_GRANTED }

            callback(granted.map { it.first }.toSet())
        }

        host.ids.remove(requestCode)
    }

    public companion object
}
